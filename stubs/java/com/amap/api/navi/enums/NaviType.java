// Stand-in for the AMap navigation SDK (com.amap.api.navi), which is not on Maven Central. Only the
// members the app calls. There is no road data or guidance voice here: the route is the straight
// line to the end, and GPS navigation follows the fixes of Android's GPS provider (so Robolectric's
// ShadowLocationManager can drive it), reporting the distance left and arriving within 50 m of the end.
package com.amap.api.navi.enums;

/**
 * How {@link com.amap.api.navi.AMapNavi#startNavi(int)} guides: here only by the real GPS.
 */
public class NaviType {
    public static final int GPS = 1;
}
