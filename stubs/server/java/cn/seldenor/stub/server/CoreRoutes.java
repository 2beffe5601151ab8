package cn.seldenor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * The config path (ConfigService) and the paths of ApiClient's calls: passenger list, share info
 * and the after-sales calls (appeal, cancel, complaint, contact customer).
 */
public class CoreRoutes implements Routes {

    @Override
    public void register(Router router) {
        router.post("common/config", this::config);
        router.auth("stroke/passengerlist", this::passengerList);
        router.auth("driver/share", req -> Answer.ok(req.state.object("share").deepCopy()));
        router.auth("order/appeal", req -> record(req, "appeals", true));
        router.auth("order/complaint", req -> record(req, "complaints", true));
        router.auth("common/contact-customer", req -> record(req, "contacts", false));
        router.auth("order/cancel", this::cancel);
        router.auth("order/cancel-reason", this::cancel);
    }

    /**
     * The data file's "config" with the sockets pointed at this server: wokerman_host/port the
     * orders socket, socket_send_orders_port the send-orders socket.
     */
    private MockResponse config(Req req) {
        JsonObject data = req.state.object("config").deepCopy();
        data.addProperty("wokerman_host", "127.0.0.1");
        data.addProperty("wokerman_port", String.valueOf(req.server.port()));
        data.addProperty("socket_send_orders_port", String.valueOf(req.server.sendOrdersPort()));
        return Answer.ok(data);
    }

    /**
     * The orders of the driver's stroke stroke_id with their distance, a cancelled order no longer
     * among them; data: {orders, carpooling_switch}.
     */
    private MockResponse passengerList(Req req) {
        JsonObject stroke = req.state.stroke(req.getInt("stroke_id"));
        if (stroke == null || stroke.get("uid").getAsInt() != req.getInt("uid")) {
            return Answer.fail("行程不存在");
        }
        double[] at = Orders.position(req, req.driver());
        JsonObject data = new JsonObject();
        data.addProperty("stroke_id", stroke.get("stroke_id").getAsInt());
        JsonArray orders = Orders.strokeOrders(req.state, stroke.get("stroke_id").getAsInt(), at[0], at[1]);
        orders.asList().removeIf(order -> order.getAsJsonObject().get("order_status").getAsInt() == Orders.CANCELLED);
        data.add("orders", orders);
        data.add("carpooling_switch", stroke.get("carpooling_switch"));
        return Answer.ok(data);
    }

    /** Keeps the request's parameters in list name; with ofOrder the order must be the driver's. */
    private MockResponse record(Req req, String name, boolean ofOrder) {
        if (ofOrder && Orders.driversOrder(req) == null) {
            return Answer.fail("订单不存在");
        }
        JsonObject entry = req.params.deepCopy();
        entry.remove("token");
        req.state.list(name).add(entry);
        return Answer.ok();
    }

    /** The driver cancels with a reason: order_status 8, pushed; data: the order. */
    private MockResponse cancel(Req req) {
        JsonObject order = Orders.driversOrder(req);
        if (order == null) {
            return Answer.fail("订单不存在");
        }
        if (order.get("order_status").getAsInt() == Orders.CANCELLED) {
            return Answer.fail("订单已取消");
        }
        order.addProperty("cancel_reason", req.getString("reason"));
        order.addProperty("accuracy", req.getInt("accuracy"));
        Orders.cancel(req.server, order, 1);
        return Answer.ok(order.deepCopy());
    }
}
