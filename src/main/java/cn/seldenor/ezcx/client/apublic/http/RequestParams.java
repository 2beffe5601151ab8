package cn.seldenor.ezcx.client.apublic.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

import d.a0;

/**
 * Request bodies of the API calls: the parameters as one JSON object.
 */
public class RequestParams {

    /** Null values are kept, so every key a caller puts is sent. */
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public static a0 toRequestBody(Map<String, ?> params) {
        return a0.a(GSON.toJson(params), "application/json; charset=utf-8");
    }
}
