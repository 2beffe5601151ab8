package cn.seldenor.ezcx.client.apublic.utils.mileage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorded track of an order. The positions driven for an order are saved with their time
 * (savePoint) in a small SQLite table; queryTrack reads those of the order between the start and
 * end time back, oldest first, and reports them and the kilometres between them.
 */
public class MileageTracker {

    private static final String DB_NAME = "mileage_track.db";
    private static final String TABLE = "track_point";

    private final Context context;
    private MileageInfoListener listener;
    private String orderId;
    private long startTime;
    private long endTime;

    public MileageTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setMileageInfoListener(MileageInfoListener listener) {
        this.listener = listener;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /** Milliseconds since the epoch. */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /** Milliseconds since the epoch. */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** Keeps one position of the order, taken at time (milliseconds since the epoch). */
    public static void savePoint(Context context, String orderId, double lat, double lon, long time) {
        ContentValues values = new ContentValues();
        values.put("order_id", orderId);
        values.put("lat", lat);
        values.put("lon", lon);
        values.put("time", time);
        Helper helper = new Helper(context);
        try {
            helper.getWritableDatabase().insert(TABLE, null, values);
        } finally {
            helper.close();
        }
    }

    /**
     * Reads the order's positions between the start and end time and reports them (onTrackPoints),
     * then their length in kilometres, two decimals (onMileageChanged).
     */
    public void queryTrack() {
        List<LatLng> points = new ArrayList<>();
        Helper helper = new Helper(context);
        try {
            Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"lat", "lon"},
                    "order_id = ? AND time >= ? AND time <= ?",
                    new String[]{orderId, String.valueOf(startTime), String.valueOf(endTime)}, null, null, "time");
            try {
                while (cursor.moveToNext()) {
                    points.add(new LatLng(cursor.getDouble(0), cursor.getDouble(1)));
                }
            } finally {
                cursor.close();
            }
        } finally {
            helper.close();
        }
        float metres = 0;
        float[] result = new float[1];
        for (int i = 1; i < points.size(); i++) {
            Location.distanceBetween(points.get(i - 1).latitude, points.get(i - 1).longitude,
                    points.get(i).latitude, points.get(i).longitude, result);
            metres += result[0];
        }
        listener.onTrackPoints(points);
        listener.onMileageChanged(Math.round(metres / 10) / 100f);
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context.getApplicationContext(), DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (order_id TEXT, lat REAL, lon REAL, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
