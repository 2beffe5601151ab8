package cn.seldenor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * The location and push side: the driver's position sent over the send-orders socket
 * ("DriverSocket"), the nearby orders of the tailored-taxi (3) and taxi (12) services in the shape
 * OrderListTwoBean reads (origin and destination objects with an address, the price as
 * transaction_price), and the system dispatch pushed on the orders socket.
 */
public class PushRoutes implements Routes {

    @Override
    public void register(Router router) {
        router.message("DriverSocket", PushRoutes::driverPosition);
        router.auth("tailoredTaxi/nearbyOrder", req -> nearby(req, 3));
        router.auth("taxi/nearbyOrder", req -> nearby(req, 12));
    }

    /** {"method":"DriverSocket","content":{uid, token, lat, lon}}: keeps the driver's position. */
    private static String driverPosition(String channel, JsonObject message, StubServer server) {
        JsonObject content = message.getAsJsonObject("content");
        JsonObject driver = server.state().driver(content.get("uid").getAsInt());
        if (driver != null && driver.get("token").getAsString().equals(content.get("token").getAsString())) {
            driver.add("lat", content.get("lat"));
            driver.add("lon", content.get("lon"));
        }
        return null;
    }

    /** Waiting orders of the service type nearest first, page by_no (from 1) of count. */
    private static MockResponse nearby(Req req, int serviceType) {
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
            JsonObject order = found.get(i);
            order.add("origin", place(order, "origin"));
            order.add("destination", place(order, "destination"));
            // A waiting order's fare is its offer.
            order.add("transaction_price", order.get("offer_price"));
            orders.add(order);
        }
        JsonObject data = new JsonObject();
        data.add("orders", orders);
        return Answer.ok(data);
    }

    private static JsonObject place(JsonObject order, String name) {
        JsonObject place = new JsonObject();
        place.add("address", order.get(name));
        place.add("lat", order.get(name + "_lat"));
        place.add("lon", order.get(name + "_lon"));
        return place;
    }

    /**
     * The system gives a waiting order to the driver's open stroke and pushes
     * {"status":200,"data":{stroke_id, order_id, is_friendshake}} on the orders socket; the stroke
     * id, or 0 when the order is not waiting.
     */
    public static int dispatch(StubServer server, int orderId, int uid) {
        JsonObject order = server.state().order(orderId);
        JsonObject driver = server.state().driver(uid);
        if (order == null || driver == null || order.get("stroke_id").getAsInt() != 0
                || order.get("order_status").getAsInt() != Orders.WAITING) {
            return 0;
        }
        JsonObject stroke = Orders.openStroke(server.state(), driver, order.get("service_type").getAsInt());
        order.addProperty("stroke_id", stroke.get("stroke_id").getAsInt());
        order.addProperty("order_status", Orders.TAKEN);
        order.addProperty("stroke_status", 10);
        JsonObject data = new JsonObject();
        data.add("stroke_id", stroke.get("stroke_id"));
        data.add("order_id", order.get("order_id"));
        data.add("is_friendshake", order.get("is_friendshake"));
        server.push(Answer.body(200, "", data));
        return stroke.get("stroke_id").getAsInt();
    }
}
