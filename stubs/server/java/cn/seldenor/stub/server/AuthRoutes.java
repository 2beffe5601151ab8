package cn.seldenor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * Step two of certification (DriverAuthNext2Presenter): the vehicle form of an express and of a
 * tailored-taxi driver, sent as a multipart form with its photos as files; the companies of a city
 * and the car types its pickers offer.
 */
public class AuthRoutes implements Routes {

    /** The taxi companies by city name, as the app's area data names the cities. */
    private static final JsonObject COMPANIES = JsonParser.parseString("{"
            + "\"Beijing\": [\"Beijing Shouqi Taxi Co.\", \"Beijing Yinjian Taxi Co.\"],"
            + "\"Chengdu\": [\"Chengdu Tianfu Taxi Co.\", \"Chengdu Jinjiang Taxi Co.\", \"Chengdu Shudu Taxi Co.\"],"
            + "\"Shanghai\": [\"Shanghai Qiangsheng Taxi Co.\"]}").getAsJsonObject();

    private static final JsonArray CAR_TYPES = JsonParser.parseString("["
            + "{\"brandName\": \"Volkswagen\", \"modelName\": \"Passat\", \"colorName\": \"White\", \"emissions\": \"2.0T\"},"
            + "{\"brandName\": \"Toyota\", \"modelName\": \"Camry\", \"colorName\": \"Black\", \"emissions\": \"2.5L\"},"
            + "{\"brandName\": \"BYD\", \"modelName\": \"Qin\", \"colorName\": \"Silver\", \"emissions\": \"1.5L\"}]").getAsJsonArray();

    @Override
    public void register(Router router) {
        router.auth("driver/certify-two", req -> certifyTwo(req, false));
        router.auth("tailoredTaxi/certify-two", req -> certifyTwo(req, true));
        router.auth("common/companies", this::companies);
        router.auth("common/car-types", req -> Answer.ok(CAR_TYPES.deepCopy()));
    }

    /**
     * Keeps the form in "certify_two" (each photo as the address it is kept under) and puts the
     * driver's step two under review (state 0: express_certify_two, or certify_two of
     * tailored_taxi_certify_state for a tailored-taxi driver). Plate and owner are required, and a
     * first submission (is_update 0) needs the licence photo; a resubmission keeps earlier photos.
     */
    private MockResponse certifyTwo(Req req, boolean special) {
        if (isEmpty(req.getString("licence_plate")) || isEmpty(req.getString("owner_name"))) {
            return Answer.fail("请填写车牌号码和车辆所有人");
        }
        if (req.getInt("is_update") == 0 && !req.files.has("driving_permit_photo")) {
            return Answer.fail("请上传行驶证照片");
        }
        JsonObject entry = req.params.deepCopy();
        entry.remove("token");
        for (Map.Entry<String, JsonElement> photo : req.files.entrySet()) {
            entry.addProperty(photo.getKey(), req.server.url() + "uploads/" + req.getString(photo.getKey()));
        }
        entry.addProperty("path", req.path);
        entry.addProperty("state", 0);
        req.state.list("certify_two").add(entry);
        if (special) {
            CertifyRoutes.taxiState(req.driver()).addProperty("certify_two", 0);
        } else {
            req.driver().addProperty("express_certify_two", 0);
        }
        return Answer.ok();
    }

    /** The companies of city_name ([] for a city with none); the city is required. */
    private MockResponse companies(Req req) {
        String city = req.getString("city_name");
        if (isEmpty(city)) {
            return Answer.fail("请先选择所属地区");
        }
        JsonArray data = new JsonArray();
        if (COMPANIES.has(city)) {
            for (JsonElement name : COMPANIES.getAsJsonArray(city)) {
                JsonObject company = new JsonObject();
                company.add("company_name", name);
                data.add(company);
            }
        }
        return Answer.ok(data);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty() || "null".equals(text);
    }
}
