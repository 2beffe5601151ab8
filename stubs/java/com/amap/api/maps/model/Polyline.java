// Stand-in for the AMap 3D map SDK (com.amap.api.maps), which is not on Maven Central.
// Only the members the app calls. Nothing is drawn: the map records its markers, lines and camera.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line on the map.
 */
public class Polyline {
    private List<LatLng> points;

    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }
}
