package cn.seldenor.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * One request: its path relative to /api/ and its parameters, merged from the query, a form body
 * (a=1&b=2), a JSON object body and a multipart form. Values are read as text or numbers, whichever
 * was sent.
 */
public final class Req {

    public final String path;
    public final JsonObject params = new JsonObject();
    public final StubServer server;
    public final State state;
    public final RecordedRequest recorded;
    /** The file parts of a multipart form: name -> size in bytes (params has name -> file name). */
    public final JsonObject files = new JsonObject();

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
        String contentType = recorded.getHeader("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/")) {
            readParts(MediaType.get(contentType).parameter("boundary"));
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

    private void readParts(String boundary) {
        try (MultipartReader reader = new MultipartReader(recorded.getBody(), boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                String disposition = part.headers().get("Content-Disposition");
                String name = dispositionValue(disposition, "name");
                String fileName = dispositionValue(disposition, "filename");
                if (fileName == null) {
                    params.addProperty(name, part.body().readUtf8());
                } else {
                    params.addProperty(name, fileName);
                    files.addProperty(name, part.body().readByteArray().length);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("bad multipart body", e);
        }
    }

    private static String dispositionValue(String disposition, String key) {
        Matcher m = Pattern.compile("(?:^|;)\\s*" + key + "=\"([^\"]*)\"").matcher(disposition);
        return m.find() ? m.group(1) : null;
    }

    public boolean has(String key) {
        return params.has(key) && !params.get(key).isJsonNull();
    }

    public String getString(String key) {
        return has(key) ? params.get(key).getAsString() : null;
    }

    /** The value as an int (0 when missing or not a number). */
    public int getInt(String key) {
        return (int) getDouble(key);
    }

    /** The value as a double (0 when missing or not a number). */
    public double getDouble(String key) {
        try {
            return has(key) ? Double.parseDouble(getString(key)) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The driver whose uid and token were sent, or null. */
    public JsonObject driver() {
        JsonObject driver = state.driver(getInt("uid"));
        return driver != null && driver.get("token").getAsString().equals(getString("token")) ? driver : null;
    }
}
