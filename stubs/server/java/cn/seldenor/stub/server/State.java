package cn.seldenor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The in-memory data of the stand-in server, loaded from the data file (stubs/server/data.json):
 * "drivers", "orders", "strokes" and the other objects there, kept as JSON whose field names are
 * those of the app's entities. Handlers read and change it under its lock (the server holds it
 * while a handler runs).
 */
public final class State {

    public final JsonObject root;

    State(JsonObject root) {
        this.root = root;
    }

    static State load(Path file) throws IOException {
        return new State(JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** The array under name, made empty when missing. */
    public JsonArray list(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    /** The object under name, made empty when missing. */
    public JsonObject object(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonObject());
        }
        return root.getAsJsonObject(name);
    }

    public JsonArray drivers() {
        return list("drivers");
    }

    public JsonArray orders() {
        return list("orders");
    }

    public JsonArray strokes() {
        return list("strokes");
    }

    /** The first element of list name whose field key has the int value, or null. */
    public JsonObject find(String name, String key, int value) {
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsInt() == value) {
                return o;
            }
        }
        return null;
    }

    public JsonObject driver(int uid) {
        return find("drivers", "uid", uid);
    }

    public JsonObject order(int orderId) {
        return find("orders", "order_id", orderId);
    }

    public JsonObject stroke(int strokeId) {
        return find("strokes", "stroke_id", strokeId);
    }

    /** One more than the greatest value of field key in list name. */
    public int nextId(String name, String key) {
        int max = 0;
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key)) {
                max = Math.max(max, o.get(key).getAsInt());
            }
        }
        return max + 1;
    }

    /** The distance in metres between two positions (haversine). */
    public static int distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }
}
