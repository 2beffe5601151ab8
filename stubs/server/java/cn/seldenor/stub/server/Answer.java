package cn.seldenor.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

/** The JSON answers: {"status":200,"error_desc":"","data":...}; status 16 is forced offline. */
public final class Answer {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private Answer() {
    }

    public static JsonObject body(int status, String errorDesc, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("error_desc", errorDesc);
        if (data != null) {
            body.add("data", data);
        }
        return body;
    }

    public static MockResponse json(JsonElement body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(GSON.toJson(body));
    }

    public static MockResponse ok(JsonElement data) {
        return json(body(200, "", data));
    }

    public static MockResponse ok() {
        return ok(null);
    }

    public static MockResponse fail(int status, String errorDesc) {
        return json(body(status, errorDesc, null));
    }

    /** Status 400 with the reason. */
    public static MockResponse fail(String errorDesc) {
        return fail(400, errorDesc);
    }
}
