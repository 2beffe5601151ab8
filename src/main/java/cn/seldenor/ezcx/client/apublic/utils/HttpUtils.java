package cn.seldenor.ezcx.client.apublic.utils;

import cn.seldenor.ezcx.client.apublic.base.BaseApiClient;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking requests through the app's one OkHttp client; call off the main thread.
 */
public class HttpUtils {

    /** POSTs the query (a=1&b=2) as a form body to url; the answer's text, "" when it fails. */
    public static String request(String url, String query) {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(query, MediaType.get("application/x-www-form-urlencoded")))
                .build();
        try (Response response = BaseApiClient.getHttpClient().newCall(request).execute()) {
            return response.isSuccessful() ? response.body().string() : "";
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return "";
        }
    }
}
