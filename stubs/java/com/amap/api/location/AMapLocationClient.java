// Stand-in for the AMap location SDK (com.amap.api.location), which is not on Maven Central.
// Only the members the app calls. The fixes come from Android's GPS provider, so Robolectric's
// ShadowLocationManager can give them. There is no AMap reverse geocoding here: with needAddress on,
// a fix's address fields are read from its extras under the getters' names ("address", "province",
// "city", "district", "poiName", "adCode", "cityCode"); without them they stay "".
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Locates through the GPS provider and hands each fix, as an {@link AMapLocation} with error code 0,
 * to the listener on the main thread. Without the fine location permission, or with the GPS
 * provider off, the listener gets a failure with error code 12.
 */
public class AMapLocationClient {
    private static final int ERROR_NO_PERMISSION_OR_SWITCH = 12;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private LocationListener gpsListener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        stopLocation();
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            mainHandler.post(() -> deliver(failure("缺少定位权限")));
            return;
        }
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            mainHandler.post(() -> deliver(failure("定位服务没有开启")));
            return;
        }
        final AMapLocationClientOption requested = option;
        gpsListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (requested.onceLocation) {
                    stopLocation();
                }
                deliver(fix(location, requested.needAddress));
            }

            @Override
            public void onProviderDisabled(String provider) {
                deliver(failure("定位服务没有开启"));
            }
        };
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, requested.interval, 0,
                gpsListener, Looper.getMainLooper());
    }

    public void stopLocation() {
        if (gpsListener != null) {
            locationManager.removeUpdates(gpsListener);
            gpsListener = null;
        }
    }

    /** Stops locating and lets go of the listener; the client is not used again. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    private static AMapLocation fix(Location location, boolean needAddress) {
        AMapLocation result = new AMapLocation(location);
        Bundle extras = location.getExtras();
        if (needAddress && extras != null) {
            result.address = extras.getString("address", "");
            result.province = extras.getString("province", "");
            result.city = extras.getString("city", "");
            result.district = extras.getString("district", "");
            result.poiName = extras.getString("poiName", "");
            result.adCode = extras.getString("adCode", "");
            result.cityCode = extras.getString("cityCode", "");
        }
        return result;
    }

    private static AMapLocation failure(String info) {
        AMapLocation result = new AMapLocation(new Location(LocationManager.GPS_PROVIDER));
        result.errorCode = ERROR_NO_PERMISSION_OR_SWITCH;
        result.errorInfo = info;
        return result;
    }
}
