package cn.seldenor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Order and stroke rules shared by the route classes. An order waits (order_status 1, stroke_id 0)
 * until a driver takes it into his stroke (order_status 2, stroke_status 10); stroke_status then
 * moves 100 (at the origin), 110 (aboard), 130 (at the destination), 133 (to evaluate), 140
 * (evaluated); a cancelled order has order_status 8.
 */
public final class Orders {

    public static final int WAITING = 1;
    public static final int TAKEN = 2;
    public static final int BILLED = 4;
    public static final int CANCELLED = 8;

    private Orders() {
    }

    /** A copy of the order with "distance": metres from (lat, lon) to its origin. */
    public static JsonObject withDistance(JsonObject order, double lat, double lon) {
        JsonObject copy = order.deepCopy();
        copy.addProperty("distance", State.distance(lat, lon,
                order.get("origin_lat").getAsDouble(), order.get("origin_lon").getAsDouble()));
        return copy;
    }

    /** The position the request names (lat, lon), else the driver's last one. */
    public static double[] position(Req req, JsonObject driver) {
        if (req.has("lat") && req.has("lon") && req.getDouble("lat") != 0) {
            return new double[]{req.getDouble("lat"), req.getDouble("lon")};
        }
        return new double[]{driver.get("lat").getAsDouble(), driver.get("lon").getAsDouble()};
    }

    /** The driver's open stroke of the service type (stroke_status below 140); made when none. */
    public static JsonObject openStroke(State state, JsonObject driver, int serviceType) {
        int uid = driver.get("uid").getAsInt();
        for (JsonElement e : state.strokes()) {
            JsonObject stroke = e.getAsJsonObject();
            if (stroke.get("uid").getAsInt() == uid && stroke.get("service_type").getAsInt() == serviceType
                    && stroke.get("stroke_status").getAsInt() < 140) {
                return stroke;
            }
        }
        JsonObject stroke = new JsonObject();
        stroke.addProperty("stroke_id", state.nextId("strokes", "stroke_id"));
        stroke.addProperty("uid", uid);
        stroke.addProperty("service_type", serviceType);
        stroke.addProperty("stroke_status", 0);
        stroke.addProperty("carpooling_switch", 1);
        state.strokes().add(stroke);
        return stroke;
    }

    /** The order of the request's order_id when it is in a stroke of the request's driver. */
    public static JsonObject driversOrder(Req req) {
        JsonObject order = req.state.order(req.getInt("order_id"));
        if (order == null) {
            return null;
        }
        JsonObject stroke = req.state.stroke(order.get("stroke_id").getAsInt());
        return stroke != null && stroke.get("uid").getAsInt() == req.getInt("uid") ? order : null;
    }

    /** The orders of a stroke, each with its distance from (lat, lon). */
    public static JsonArray strokeOrders(State state, int strokeId, double lat, double lon) {
        JsonArray orders = new JsonArray();
        for (JsonElement e : state.orders()) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("stroke_id").getAsInt() == strokeId) {
                orders.add(withDistance(order, lat, lon));
            }
        }
        return orders;
    }

    /**
     * Cancels the order (order_status 8) and pushes it on the orders socket as the app reads a
     * cancel: {"status":200,"data":{"order_id",..,"order_status":8,"who_cancel_order":..}}.
     * whoCancel: 0 passenger, 1 driver, 2 platform.
     */
    public static void cancel(StubServer server, JsonObject order, int whoCancel) {
        order.addProperty("order_status", CANCELLED);
        order.addProperty("who_cancel_order", whoCancel);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", order.get("order_id").getAsInt());
        data.addProperty("stroke_id", order.get("stroke_id").getAsInt());
        data.addProperty("order_status", CANCELLED);
        data.addProperty("who_cancel_order", whoCancel);
        server.push(Answer.body(200, "", data));
    }
}
