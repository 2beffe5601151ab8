package cn.seldenor.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * Step one of certification (DriverAuth2Presenter): the identity card and driving licence form of
 * an express and of a tailored-taxi driver, sent again after a refusal as a multipart form whose
 * new photos are files.
 */
public class CertifyRoutes implements Routes {

    private static final String[] FIELDS = {"real_name", "driving_license_number", "city_name", "city_code",
            "identity_card_front", "identity_card_back", "driving_license_photo", "driving_license_deputy"};

    @Override
    public void register(Router router) {
        router.auth("driver/certify-one", req -> certifyOne(req, false));
        router.auth("tailoredTaxi/certify-one", req -> certifyOne(req, true));
    }

    /**
     * Keeps the form in "certify_one" (one per driver and type; a photo sent as a file as the
     * address it is kept under) with state 0, and puts the driver's step one under review:
     * express_certify_one, or certify_one of tailored_taxi_certify_state, with the certify id (the
     * one sent, or a new one). Name and licence number are required. data: {certify_id}.
     */
    private MockResponse certifyOne(Req req, boolean special) {
        if (isEmpty(req.getString("real_name")) || isEmpty(req.getString("driving_license_number"))) {
            return Answer.fail("请填写真实姓名和驾驶证号");
        }
        int certifyId = req.getInt("certify_id") > 0 ? req.getInt("certify_id") : req.state.nextId("certify_one", "certify_id");
        JsonObject form = new JsonObject();
        for (JsonElement e : req.state.list("certify_one")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("uid").getAsInt() == req.getInt("uid") && o.get("special").getAsBoolean() == special) {
                form = o;
            }
        }
        if (form.size() == 0) {
            req.state.list("certify_one").add(form);
        }
        form.addProperty("uid", req.getInt("uid"));
        form.addProperty("special", special);
        form.addProperty("certify_id", certifyId);
        form.addProperty("state", 0);
        form.addProperty("receive_date", (long) req.getDouble("receive_date"));
        for (String field : FIELDS) {
            form.addProperty(field, req.getString(field));
        }
        for (Map.Entry<String, JsonElement> photo : req.files.entrySet()) {
            form.addProperty(photo.getKey(), req.server.url() + "uploads/" + req.getString(photo.getKey()));
        }
        JsonObject driver = req.driver();
        if (special) {
            JsonObject taxi = taxiState(driver);
            taxi.addProperty("certify_one", 0);
            taxi.addProperty("certify_id", certifyId);
        } else {
            driver.addProperty("express_certify_one", 0);
            driver.addProperty("express_certify_id", certifyId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("certify_id", certifyId);
        return Answer.ok(data);
    }

    /** The tailored-taxi driver's certification state (tailored_taxi_certify_state), added when missing. */
    static JsonObject taxiState(JsonObject driver) {
        if (!driver.has("tailored_taxi_certify_state")) {
            driver.add("tailored_taxi_certify_state", new JsonObject());
        }
        return driver.getAsJsonObject("tailored_taxi_certify_state");
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
