// Stand-in for the AMap 3D map SDK (com.amap.api.maps), which is not on Maven Central.
// Only the members the app calls. Nothing is drawn: the map records its markers, lines and camera.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A marker that moves along a list of points within a total duration. It steps from point to point
 * at even intervals on the main thread.
 */
public class SmoothMoveMarker {
    private final AMap aMap;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<LatLng> points = new ArrayList<>();
    private int totalDuration;
    private Marker marker;

    public SmoothMoveMarker(AMap aMap) {
        this.aMap = aMap;
    }

    /** The route to move along; the marker, once shown, stands at its first point. */
    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        if (marker != null) {
            marker.setPosition(this.points.get(0));
        }
    }

    /** Seconds the whole move takes. */
    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    /** Shows the marker with this image at the first point. */
    public void setDescriptor(BitmapDescriptor descriptor) {
        if (marker == null) {
            marker = aMap.addMarker(new MarkerOptions().icon(descriptor).position(points.get(0)));
        }
    }

    public void startSmoothMove() {
        handler.removeCallbacksAndMessages(null);
        final List<LatLng> route = points;
        for (int i = 1; i < route.size(); i++) {
            final LatLng point = route.get(i);
            handler.postDelayed(() -> marker.setPosition(point), totalDuration * 1000L * i / (route.size() - 1));
        }
    }
}
