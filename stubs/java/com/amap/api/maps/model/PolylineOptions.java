// Stand-in for the AMap 3D map SDK (com.amap.api.maps), which is not on Maven Central.
// Only the members the app calls. Nothing is drawn: the map records its markers, lines and camera.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The points, width, colour and texture of a line, before it is added to the map.
 */
public class PolylineOptions {
    private List<LatLng> points = new ArrayList<>();
    private float width = 10;
    private int color;
    private BitmapDescriptor customTexture;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions setCustomTexture(BitmapDescriptor customTexture) {
        this.customTexture = customTexture;
        return this;
    }
}
