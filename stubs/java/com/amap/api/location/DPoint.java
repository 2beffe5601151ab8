// Stand-in for the AMap location SDK (com.amap.api.location), which is not on Maven Central.
// Only the members the app calls.
package com.amap.api.location;

/**
 * A latitude/longitude pair of the location SDK (the centre of a geo-fence).
 */
public class DPoint {
    private final double latitude;
    private final double longitude;

    public DPoint(double latitude, double longitude) {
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
