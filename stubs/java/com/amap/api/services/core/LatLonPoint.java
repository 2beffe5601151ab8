// Stand-in for the AMap search SDK (com.amap.api.services), which is not on Maven Central.
// Only the members the app calls.
package com.amap.api.services.core;

/**
 * A latitude/longitude pair of the search SDK.
 */
public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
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
