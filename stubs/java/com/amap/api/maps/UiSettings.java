// Stand-in for the AMap 3D map SDK (com.amap.api.maps), which is not on Maven Central.
// Only the members the app calls. Nothing is drawn: the map records its markers, lines and camera.
package com.amap.api.maps;

/**
 * The controls and gestures of a map.
 */
public class UiSettings {
    private int logoBottomMargin;
    private boolean zoomControlsEnabled = true;
    private boolean tiltGesturesEnabled = true;

    UiSettings() {
    }

    public void setLogoBottomMargin(int logoBottomMargin) {
        this.logoBottomMargin = logoBottomMargin;
    }

    public void setZoomControlsEnabled(boolean zoomControlsEnabled) {
        this.zoomControlsEnabled = zoomControlsEnabled;
    }

    public void setTiltGesturesEnabled(boolean tiltGesturesEnabled) {
        this.tiltGesturesEnabled = tiltGesturesEnabled;
    }
}
