package cn.seldenor.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * The stroke's passenger list screen: which order the driver serves first (is_service 1 for it, 0
 * for the stroke's other orders) and stopping or continuing carpooling (carpooling_switch).
 */
public class StrokeRoutes implements Routes {

    @Override
    public void register(Router router) {
        router.auth("express/change-stroke-status", this::serveFirst);
        router.auth("express/carpooling-switch", this::switchCarpooling);
    }

    /** type 1 picks up first (stroke_status below 110), type 2 drops off first (110 to 129). */
    private MockResponse serveFirst(Req req) {
        JsonObject order = Orders.driversOrder(req);
        if (order == null || order.get("order_status").getAsInt() == Orders.CANCELLED) {
            return Answer.fail("订单不存在");
        }
        int status = order.get("stroke_status").getAsInt();
        if (req.getInt("type") == 1 ? status >= 110 : req.getInt("type") != 2 || status < 110 || status >= 130) {
            return Answer.fail("订单状态已改变");
        }
        for (JsonElement e : req.state.orders()) {
            JsonObject other = e.getAsJsonObject();
            if (other.get("stroke_id").getAsInt() == order.get("stroke_id").getAsInt()) {
                other.addProperty("is_service", other == order ? 1 : 0);
            }
        }
        return Answer.ok();
    }

    /** Turns the driver's stroke_id carpooling off while it is on, else on; data: {stroke_id, carpooling_switch}. */
    private MockResponse switchCarpooling(Req req) {
        JsonObject stroke = req.state.stroke(req.getInt("stroke_id"));
        if (stroke == null || stroke.get("uid").getAsInt() != req.getInt("uid")) {
            return Answer.fail("行程不存在");
        }
        stroke.addProperty("carpooling_switch", stroke.get("carpooling_switch").getAsInt() == 1 ? 0 : 1);
        JsonObject data = new JsonObject();
        data.add("stroke_id", stroke.get("stroke_id"));
        data.add("carpooling_switch", stroke.get("carpooling_switch"));
        return Answer.ok(data);
    }
}
