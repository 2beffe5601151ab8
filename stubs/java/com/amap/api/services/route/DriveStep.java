// Stand-in for the AMap search SDK's driving route search (com.amap.api.services.route), which is
// not on Maven Central. Only the members the app calls. There is no road data here: a route is the
// straight line from start to end, its duration that line driven at 30 km/h.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * One step of a driving route: the points of its line.
 */
public class DriveStep {
    private final List<LatLonPoint> polyline;

    DriveStep(List<LatLonPoint> polyline) {
        this.polyline = polyline;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
