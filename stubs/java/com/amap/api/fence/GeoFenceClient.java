// Stand-in for the AMap location SDK's geo-fence client (com.amap.api.fence), which is not on Maven
// Central. Only the members the app calls. Round fences are watched through Android's GPS provider
// (so Robolectric's ShadowLocationManager can drive them); entering one sends the broadcast that the
// real SDK sends, with the same extras: "event", "customId", "fenceid" and "fence".
package com.amap.api.fence;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.location.DPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps round fences and tells, by a broadcast of the action given to createPendingIntent, when the
 * device enters one (status 1 in, 2 out).
 */
public class GeoFenceClient {
    /** The activate action: report entering a fence. */
    public static final int GEOFENCE_IN = 1;

    private static final int STATUS_IN = 1;
    private static final int STATUS_OUT = 2;

    private final Context context;
    private final LocationManager locationManager;
    private final List<GeoFence> fences = new ArrayList<>();
    private final Map<GeoFence, double[]> areas = new HashMap<>();
    private int activateAction = GEOFENCE_IN;
    private String action;
    private int nextId;
    private LocationListener gpsListener;

    public GeoFenceClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setActivateAction(int activateAction) {
        this.activateAction = activateAction;
    }

    /** The action of the broadcast sent when a fence is entered. */
    public void createPendingIntent(String action) {
        this.action = action;
    }

    /** A round fence of radius metres around point, named customId by the caller. */
    public void addGeoFence(DPoint point, float radius, String customId) {
        GeoFence fence = new GeoFence();
        fence.setFenceId(String.valueOf(++nextId));
        fence.setCustomId(customId);
        fences.add(fence);
        areas.put(fence, new double[]{point.getLatitude(), point.getLongitude(), radius});
        if (gpsListener == null) {
            gpsListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    check(location);
                }
            };
            try {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener,
                        Looper.getMainLooper());
            } catch (SecurityException e) {
                gpsListener = null; // no location permission: the fences stay silent
            }
        }
    }

    public List<GeoFence> getAllGeoFence() {
        return new ArrayList<>(fences);
    }

    public boolean removeGeoFence(GeoFence fence) {
        areas.remove(fence);
        boolean removed = fences.remove(fence);
        if (fences.isEmpty()) {
            stop();
        }
        return removed;
    }

    /** Removes every fence. */
    public void removeGeoFence() {
        fences.clear();
        areas.clear();
        stop();
    }

    private void stop() {
        if (gpsListener != null) {
            locationManager.removeUpdates(gpsListener);
            gpsListener = null;
        }
    }

    private void check(Location location) {
        float[] distance = new float[1];
        for (GeoFence fence : new ArrayList<>(fences)) {
            double[] area = areas.get(fence);
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), area[0], area[1], distance);
            int status = distance[0] <= area[2] ? STATUS_IN : STATUS_OUT;
            if (status == fence.getStatus()) {
                continue;
            }
            fence.setStatus(status);
            if (status == STATUS_IN && (activateAction & GEOFENCE_IN) != 0 && action != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("event", status);
                bundle.putString("customId", fence.getCustomId());
                bundle.putString("fenceid", fence.getFenceId());
                bundle.putParcelable("fence", fence);
                Intent intent = new Intent(action);
                intent.setPackage(context.getPackageName());
                intent.putExtras(bundle);
                context.sendBroadcast(intent);
            }
        }
    }
}
