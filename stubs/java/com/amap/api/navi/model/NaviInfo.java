// Stand-in for the AMap navigation SDK (com.amap.api.navi), which is not on Maven Central. Only the
// members the app calls. There is no road data or guidance voice here: the route is the straight
// line to the end, and GPS navigation follows the fixes of Android's GPS provider (so Robolectric's
// ShadowLocationManager can drive it), reporting the distance left and arriving within 50 m of the end.
package com.amap.api.navi.model;

/**
 * What is left of the route: metres and seconds.
 */
public class NaviInfo {
    private final int pathRetainDistance;
    private final int pathRetainTime;

    public NaviInfo(int pathRetainDistance, int pathRetainTime) {
        this.pathRetainDistance = pathRetainDistance;
        this.pathRetainTime = pathRetainTime;
    }

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public int getPathRetainTime() {
        return pathRetainTime;
    }
}
