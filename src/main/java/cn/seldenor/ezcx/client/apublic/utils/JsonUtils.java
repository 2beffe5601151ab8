package cn.seldenor.ezcx.client.apublic.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtils {

    private static final Gson GSON = new Gson();

    /** The text of one key of a JSON object string; "" when the text or the key is missing. */
    public static String getString(String json, String key) {
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            JsonElement value = object.get(key);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /** A JSON array string as a list of the given list type, e.g. TypeToken<List<X>>.getType(). */
    public static <T> List<T> toList(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
