// Stand-in for the AMap navigation SDK (com.amap.api.navi), which is not on Maven Central. Only the
// members the app calls. There is no road data or guidance voice here: the route is the straight
// line to the end, and GPS navigation follows the fixes of Android's GPS provider (so Robolectric's
// ShadowLocationManager can drive it), reporting the distance left and arriving within 50 m of the end.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigator: plans a driving route, then guides along it, telling its listeners.
 */
public class AMapNavi {
    private static final float ARRIVE_DISTANCE = 50;
    /** Metres per second of the estimated drive (30 km/h). */
    private static final float SPEED = 30000f / 3600f;

    private static AMapNavi instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private NaviLatLng end;
    private LocationListener gpsListener;

    private AMapNavi(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The navigator of the application (a new one for another application). */
    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AMapNavi(context);
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /** Plans the route from the first start to the first end; listeners hear of it on the main thread. */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (to == null || to.isEmpty()) {
            return false;
        }
        end = to.get(0);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    listener.onCalculateRouteSuccess(new int[]{1});
                }
            }
        });
        return true;
    }

    /** Starts guiding along the planned route; false without a route or the location permission. */
    public boolean startNavi(int naviType) {
        stopNavi();
        if (end == null) {
            return false;
        }
        gpsListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                guide(location);
            }
        };
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            gpsListener = null;
            return false;
        }
        return true;
    }

    public void stopNavi() {
        if (gpsListener != null) {
            locationManager.removeUpdates(gpsListener);
            gpsListener = null;
        }
    }

    public void destroy() {
        stopNavi();
        listeners.clear();
        end = null;
    }

    private void guide(Location location) {
        float[] distance = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), end.getLatitude(), end.getLongitude(), distance);
        NaviInfo info = new NaviInfo(Math.round(distance[0]), Math.round(distance[0] / SPEED));
        boolean arrived = distance[0] <= ARRIVE_DISTANCE;
        if (arrived) {
            stopNavi();
        }
        for (AMapNaviListener listener : new ArrayList<>(listeners)) {
            listener.onNaviInfoUpdate(info);
            if (arrived) {
                listener.onArriveDestination();
            }
        }
    }
}
