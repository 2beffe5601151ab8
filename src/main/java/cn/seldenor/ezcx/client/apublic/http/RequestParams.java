package cn.seldenor.ezcx.client.apublic.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Request bodies of the API calls: the parameters as one JSON object.
 */
public class RequestParams {

    /** Null values are kept, so every key a caller puts is sent. */
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public static RequestBody toRequestBody(Map<String, ?> params) {
        return RequestBody.create(GSON.toJson(params), MediaType.get("application/json; charset=utf-8"));
    }
}
