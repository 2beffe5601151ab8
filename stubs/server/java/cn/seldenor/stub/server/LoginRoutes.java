package cn.seldenor.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * The sign-in path of NewloginAty (ApiClient.login): mobile and password of a driver of the data
 * file; data.user is the driver as UserEntry.DataBean.UserBean reads it.
 */
public class LoginRoutes implements Routes {

    private static final String[] CERTIFY_KEYS = {"express_certify_one", "express_certify_two",
            "express_certify_id", "express_owner_certify", "tailored_taxi_certify_state"};

    @Override
    public void register(Router router) {
        router.post("driver/login", this::login);
    }

    private MockResponse login(Req req) {
        if (req.getString("mobile") == null || req.getString("mobile").isEmpty() || req.getString("password") == null
                || req.getString("password").isEmpty()) {
            return Answer.fail("请输入手机号和密码");
        }
        for (JsonElement e : req.state.drivers()) {
            JsonObject driver = e.getAsJsonObject();
            if (req.getString("mobile").equals(driver.get("mobile").getAsString())
                    && req.getString("password").equals(driver.get("password").getAsString())) {
                JsonObject user = new JsonObject();
                user.add("id", driver.get("uid"));
                user.add("token", driver.get("token"));
                JsonObject carStatus = new JsonObject();
                carStatus.add("stasus", driver.get("car_status"));
                carStatus.add("service_type", driver.get("service_type"));
                carStatus.addProperty("is_underway", driver.has("is_underway") ? driver.get("is_underway").getAsInt() : 0);
                user.add("car_status", carStatus);
                for (String key : CERTIFY_KEYS) {
                    if (driver.has(key)) {
                        user.add(key, driver.get(key));
                    }
                }
                JsonObject data = new JsonObject();
                data.add("user", user);
                return Answer.ok(data);
            }
        }
        return Answer.fail("手机号或密码错误");
    }
}
