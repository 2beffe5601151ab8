package cn.seldenor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * The trip of a stroke (the trip screen): its orders, the three steps of an order (at the origin:
 * stroke_status 100; aboard: 110, is_service 1; at the destination: 130, is_service 0), and the
 * socket answers to the screen's order-state query (isReceiving) and distance report
 * (reportedLocationTwo).
 */
public class TripRoutes implements Routes {

    @Override
    public void register(Router router) {
        router.auth("express/strokedetail", this::strokeDetail);
        router.auth("express/arriveorigin", req -> step(req, 0, 99, 100, "arrive_origin", "已到达上车点"));
        router.auth("express/aboard", req -> step(req, 100, 109, 110, "aboard", "请先到达上车点"));
        router.auth("express/arrivedestination", req -> step(req, 110, 129, 130, "arrive_destination", "乘客还未上车"));
        router.message("isReceiving", this::isReceiving);
        router.message("reportedLocationTwo", this::reportedLocation);
    }

    /**
     * The driver's stroke_id with its orders that are not cancelled, unfinished ones (stroke_status
     * below 140) first; data: {stroke_id, orders, carpooling_switch}.
     */
    private MockResponse strokeDetail(Req req) {
        JsonObject stroke = req.state.stroke(req.getInt("stroke_id"));
        if (stroke == null || stroke.get("uid").getAsInt() != req.getInt("uid")) {
            return Answer.fail("行程不存在");
        }
        double[] at = Orders.position(req, req.driver());
        JsonArray open = new JsonArray();
        JsonArray done = new JsonArray();
        for (JsonElement e : Orders.strokeOrders(req.state, stroke.get("stroke_id").getAsInt(), at[0], at[1])) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("order_status").getAsInt() != Orders.CANCELLED) {
                (order.get("stroke_status").getAsInt() < 140 ? open : done).add(order);
            }
        }
        open.addAll(done);
        if (open.size() == 0) {
            return Answer.fail("行程中没有订单");
        }
        JsonObject data = new JsonObject();
        data.add("stroke_id", stroke.get("stroke_id"));
        data.add("orders", open);
        data.add("carpooling_switch", stroke.get("carpooling_switch"));
        return Answer.ok(data);
    }

    /**
     * Moves the driver's order_id from a stroke_status in [from, to] to next, keeping where it
     * happened under name_lat, name_lon, name_address and the time under name_time (seconds).
     */
    private MockResponse step(Req req, int from, int to, int next, String name, String refusal) {
        JsonObject order = Orders.driversOrder(req);
        if (order == null) {
            return Answer.fail("订单不存在");
        }
        if (order.get("order_status").getAsInt() == Orders.CANCELLED) {
            return Answer.fail("订单已取消");
        }
        int status = order.get("stroke_status").getAsInt();
        if (status < from || status > to) {
            return Answer.fail(refusal);
        }
        order.addProperty("stroke_status", next);
        if (next == 110 || next == 130) {
            order.addProperty("is_service", next == 110 ? 1 : 0);
            // The trip's times, which the finished-trip screen reads its track between.
            order.addProperty(next == 110 ? "start_time" : "end_time", String.valueOf(System.currentTimeMillis() / 1000));
        }
        order.addProperty(name + "_lat", req.getDouble("lat"));
        order.addProperty(name + "_lon", req.getDouble("lon"));
        order.addProperty(name + "_address", req.getString("address"));
        order.addProperty(name + "_time", System.currentTimeMillis() / 1000);
        return Answer.ok();
    }

    /** The content's driver, or null when uid and token do not match one. */
    private static JsonObject driver(StubServer server, JsonObject content) {
        JsonObject driver = server.state().driver(content.get("uid").getAsInt());
        return driver != null && content.has("token") && driver.get("token").getAsString().equals(content.get("token").getAsString())
                ? driver : null;
    }

    /** The state of content.order_id: {"status":200,"data":{order_id, order_status, who_cancel_order}}. */
    private String isReceiving(String channel, JsonObject message, StubServer server) {
        JsonObject content = message.getAsJsonObject("content");
        if (driver(server, content) == null) {
            return Answer.GSON.toJson(Answer.body(16, "账号已在其他设备登录，请重新登录", null));
        }
        JsonObject order = server.state().order(content.get("order_id").getAsInt());
        if (order == null) {
            return Answer.GSON.toJson(Answer.body(400, "订单不存在", null));
        }
        JsonObject data = new JsonObject();
        data.add("order_id", order.get("order_id"));
        data.add("order_status", order.get("order_status"));
        data.addProperty("who_cancel_order", order.has("who_cancel_order") ? order.get("who_cancel_order").getAsInt() : 0);
        return Answer.GSON.toJson(Answer.body(200, "", data));
    }

    /**
     * Keeps the metres driven (driven_distance) and the driver's position, and answers the fare so
     * far: {"status":200,"data":{"price":"offer_price + thank_fee"}}.
     */
    private String reportedLocation(String channel, JsonObject message, StubServer server) {
        JsonObject content = message.getAsJsonObject("content");
        JsonObject driver = driver(server, content);
        if (driver == null) {
            return Answer.GSON.toJson(Answer.body(16, "账号已在其他设备登录，请重新登录", null));
        }
        JsonObject order = server.state().order(content.get("order_id").getAsInt());
        if (order == null) {
            return Answer.GSON.toJson(Answer.body(400, "订单不存在", null));
        }
        order.add("driven_distance", content.get("distance"));
        driver.add("lat", content.get("lat"));
        driver.add("lon", content.get("lon"));
        JsonObject data = new JsonObject();
        data.addProperty("price", String.format(java.util.Locale.ROOT, "%.2f", order.get("offer_price").getAsDouble() + order.get("thank_fee").getAsDouble()));
        return Answer.GSON.toJson(Answer.body(200, "", data));
    }
}
