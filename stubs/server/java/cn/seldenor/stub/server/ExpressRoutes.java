package cn.seldenor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * The paths of ExpressbusService (express/*, comments/ordercomments) and the designated-driver
 * nearby orders that OrderPushManager polls (PushRoutes answers those of types 3 and 12, whose
 * orders come in another shape).
 */
public class ExpressRoutes implements Routes {

    @Override
    public void register(Router router) {
        router.auth("express/nearbyorder", req -> nearby(req, 2));
        router.auth("designatedDriver/nearbyOrder", req -> nearby(req, 4));
        router.auth("express/competitionorder", this::grab);
        router.auth("express/take-parcel-smscode", this::smsCode);
        router.auth("express/receive-parcel", this::receiveParcel);
        router.auth("express/forward-parcel", this::forwardParcel);
        router.auth("express/gathering", this::gathering);
        router.auth("express/priceDetail", this::priceDetail);
        router.auth("comments/ordercomments", this::comment);
        router.auth("express/cancelorder", this::cancel);
        router.auth("express/cancelOrderNoContact", this::cancel);
    }

    /**
     * Waiting orders of the service type, nearest first to lat/lon, page by_no (from 1) of count;
     * data: {orders, more: how many are left after this page}.
     */
    private MockResponse nearby(Req req, int serviceType) {
        double[] at = Orders.position(req, req.driver());
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : req.state.orders()) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("service_type").getAsInt() == serviceType && order.get("stroke_id").getAsInt() == 0
                    && order.get("order_status").getAsInt() == Orders.WAITING) {
                found.add(Orders.withDistance(order, at[0], at[1]));
            }
        }
        found.sort(Comparator.comparingInt(o -> o.get("distance").getAsInt()));
        int count = req.getInt("count") > 0 ? req.getInt("count") : 10;
        int from = Math.max(req.getInt("by_no"), 1) * count - count;
        JsonArray orders = new JsonArray();
        for (int i = from; i < Math.min(from + count, found.size()); i++) {
            orders.add(found.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("orders", orders);
        data.addProperty("more", Math.max(found.size() - from - count, 0));
        return Answer.ok(data);
    }

    /** Gives a waiting order to the driver's open stroke; data: {stroke_id, order_id}. */
    private MockResponse grab(Req req) {
        JsonObject order = req.state.order(req.getInt("order_id"));
        if (order == null) {
            return Answer.fail("订单不存在");
        }
        if (order.get("order_status").getAsInt() != Orders.WAITING || order.get("stroke_id").getAsInt() != 0) {
            return Answer.fail("订单已被抢");
        }
        JsonObject stroke = Orders.openStroke(req.state, req.driver(), order.get("service_type").getAsInt());
        order.addProperty("stroke_id", stroke.get("stroke_id").getAsInt());
        order.addProperty("order_status", Orders.TAKEN);
        order.addProperty("stroke_status", 10);
        order.addProperty("receive_order_address", req.getString("receive_order_address"));
        order.addProperty("receive_order_lat", req.getString("receive_order_lat"));
        order.addProperty("receive_order_lon", req.getString("receive_order_lon"));
        JsonObject data = new JsonObject();
        data.add("stroke_id", stroke.get("stroke_id"));
        data.add("order_id", order.get("order_id"));
        return Answer.ok(data);
    }

    /** Sends the recipient a pickup code (kept in the order as parcel_code). */
    private MockResponse smsCode(Req req) {
        JsonObject order = Orders.driversOrder(req);
        if (order == null || order.get("is_parcel").getAsInt() != 1) {
            return Answer.fail("订单不存在");
        }
        // No text message goes out from this stub: the four-digit code is only computed from the
        // order id and stored as parcel_code, and receiveParcel accepts the handover only when the
        // request's code equals it. A tester therefore reads the code from the order rather than
        // from a phone.
        order.addProperty("parcel_code", String.format("%04d", (order.get("order_id").getAsInt() * 7919) % 10000));
        return Answer.ok();
    }

    /** Hands the parcel over with the recipient's code: stroke_status 133. */
    private MockResponse receiveParcel(Req req) {
        JsonObject order = Orders.driversOrder(req);
        if (order == null) {
            return Answer.fail("订单不存在");
        }
        if (!order.has("parcel_code") || !order.get("parcel_code").getAsString().equals(req.getString("code"))) {
            return Answer.fail("验证码错误");
        }
        order.addProperty("stroke_status", 133);
        return Answer.ok();
    }

    /** Forwards the parcel under a courier's tracking number: stroke_status 133. */
    private MockResponse forwardParcel(Req req) {
        JsonObject order = Orders.driversOrder(req);
        if (order == null) {
            return Answer.fail("订单不存在");
        }
        if (req.getString("express_single_number") == null || req.getString("express_single_number").isEmpty()) {
            return Answer.fail("请输入快递单号");
        }
        order.addProperty("express_single_number", req.getString("express_single_number"));
        order.addProperty("stroke_status", 133);
        return Answer.ok();
    }

    /** Adds the fees to the price: transaction_price = offer_price + thank_fee + fees. */
    private MockResponse gathering(Req req) {
        JsonObject order = Orders.driversOrder(req);
        if (order == null) {
            return Answer.fail("订单不存在");
        }
        order.addProperty("luqiao_fee", req.getDouble("luqiao_fee"));
        order.addProperty("toll_fee", req.getDouble("toll_fee"));
        order.addProperty("parking_fee", req.getDouble("parking_fee"));
        order.addProperty("transaction_price", order.get("offer_price").getAsDouble() + order.get("thank_fee").getAsDouble()
                + req.getDouble("luqiao_fee") + req.getDouble("toll_fee") + req.getDouble("parking_fee"));
        order.addProperty("order_status", Orders.BILLED);
        order.addProperty("stroke_status", 133);
        return Answer.ok(order.deepCopy());
    }

    /** The order's price parts. */
    private MockResponse priceDetail(Req req) {
        JsonObject order = Orders.driversOrder(req);
        if (order == null) {
            return Answer.fail("订单不存在");
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"order_id", "offer_price", "thank_fee", "luqiao_fee", "toll_fee",
                "parking_fee", "transaction_price"}) {
            data.add(key, order.has(key) ? order.get(key) : new com.google.gson.JsonPrimitive(0));
        }
        return Answer.ok(data);
    }

    /** Rates the passenger (rank 1 to 5): stroke_status 140. */
    private MockResponse comment(Req req) {
        JsonObject order = Orders.driversOrder(req);
        if (order == null) {
            return Answer.fail("订单不存在");
        }
        if (req.getInt("rank") < 1 || req.getInt("rank") > 5) {
            return Answer.fail("请选择评分");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("is_driver", req.getInt("is_driver"));
        comment.addProperty("rank", req.getInt("rank"));
        comment.addProperty("content", req.getString("content"));
        comment.addProperty("label", req.getString("label"));
        order.add("comment", comment);
        order.addProperty("stroke_status", 140);
        return Answer.ok();
    }

    /** The driver cancels (cancelOrderNoContact with his lat, lon): order_status 8, pushed; data: the order. */
    private MockResponse cancel(Req req) {
        JsonObject order = Orders.driversOrder(req);
        if (order == null) {
            return Answer.fail("订单不存在");
        }
        if (order.get("order_status").getAsInt() == Orders.CANCELLED) {
            return Answer.fail("订单已取消");
        }
        order.addProperty("cancel_note", req.getString("note"));
        order.addProperty("is_responsible", req.getInt("is_responsible"));
        order.addProperty("cancel_lat", req.getString("lat"));
        order.addProperty("cancel_lon", req.getString("lon"));
        Orders.cancel(req.server, order, 1);
        return Answer.ok(order.deepCopy());
    }
}
