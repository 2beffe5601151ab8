// Stand-in for the AMap navigation SDK (com.amap.api.navi), which is not on Maven Central. Only the
// members the app calls. There is no road data or guidance voice here: the route is the straight
// line to the end, and GPS navigation follows the fixes of Android's GPS provider (so Robolectric's
// ShadowLocationManager can drive it), reporting the distance left and arriving within 50 m of the end.
package com.amap.api.navi.model;

/**
 * A point of the navigation SDK.
 */
public class NaviLatLng {
    private final double latitude;
    private final double longitude;

    public NaviLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
