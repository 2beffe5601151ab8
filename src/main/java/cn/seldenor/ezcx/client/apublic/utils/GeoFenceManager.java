package cn.seldenor.ezcx.client.apublic.utils;

import android.content.Context;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.location.DPoint;

/**
 * The app's geo-fences: round fences named by the caller (customId). Entering one sends the
 * broadcast GEOFENCE_BROADCAST_ACTION with the extras event, customId, fenceid and fence.
 */
public class GeoFenceManager {

    public static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast";

    private static GeoFenceManager instance;

    private Context context;
    private GeoFenceClient fenceClient;

    public static synchronized GeoFenceManager getInstance() {
        if (instance == null) {
            instance = new GeoFenceManager();
        }
        return instance;
    }

    /**
     * Readies the fences of the application (again when it is another one).
     */
    public void init(Context context) {
        if (fenceClient == null || this.context != context.getApplicationContext()) {
            clear();
            this.context = context.getApplicationContext();
            fenceClient = new GeoFenceClient(this.context);
            fenceClient.setActivateAction(GeoFenceClient.GEOFENCE_IN);
            fenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION);
        }
    }

    /**
     * A fence of radius metres around (lat, lon), named customId.
     */
    public void addFence(double lat, double lon, float radius, String customId) {
        if (fenceClient != null) {
            fenceClient.addGeoFence(new DPoint(lat, lon), radius, customId);
        }
    }

    /**
     * Removes the fences named customId.
     */
    public void removeFence(String customId) {
        if (fenceClient == null) {
            return;
        }
        for (GeoFence fence : fenceClient.getAllGeoFence()) {
            if (customId.equals(fence.getCustomId())) {
                fenceClient.removeGeoFence(fence);
            }
        }
    }

    /**
     * A fence whose entry has been handled is removed, so it tells of it once.
     */
    public void handleFence(GeoFence fence) {
        if (fenceClient == null || fence == null) {
            return;
        }
        for (GeoFence kept : fenceClient.getAllGeoFence()) {
            if (kept.getFenceId().equals(fence.getFenceId())) {
                fenceClient.removeGeoFence(kept);
            }
        }
    }

    /**
     * Removes every fence.
     */
    public void clear() {
        if (fenceClient != null) {
            fenceClient.removeGeoFence();
        }
    }
}
