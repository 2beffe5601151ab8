package cn.seldenor.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * One request: its path relative to /api/ and its parameters, merged from the query, a form body
 * (a=1&b=2) and a JSON object body. Values are read as text or numbers, whichever was sent.
 */
public final class Req {

    public final String path;
    public final JsonObject params = new JsonObject();
    public final StubServer server;
    public final State state;
    public final RecordedRequest recorded;

    Req(RecordedRequest recorded, StubServer server) {
        this.recorded = recorded;
        this.server = server;
        this.state = server.state();
        HttpUrl url = recorded.getRequestUrl();
        String p = url == null ? "" : url.encodedPath();
        path = p.startsWith("/api/") ? p.substring(5) : p.replaceFirst("^/", "");
        if (url != null) {
            for (String name : url.queryParameterNames()) {
                params.addProperty(name, url.queryParameter(name));
            }
        }
        String body = recorded.getBody().readUtf8().trim();
        if (body.startsWith("{")) {
            for (java.util.Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                params.add(e.getKey(), e.getValue());
            }
        } else if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.addProperty(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    public boolean has(String key) {
        return params.has(key) && !params.get(key).isJsonNull();
    }

    public String s(String key) {
        return has(key) ? params.get(key).getAsString() : null;
    }

    /** The value as an int (0 when missing or not a number). */
    public int i(String key) {
        return (int) d(key);
    }

    /** The value as a double (0 when missing or not a number). */
    public double d(String key) {
        try {
            return has(key) ? Double.parseDouble(s(key)) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The driver whose uid and token were sent, or null. */
    public JsonObject driver() {
        JsonObject driver = state.driver(i("uid"));
        return driver != null && driver.get("token").getAsString().equals(s("token")) ? driver : null;
    }
}
