// Stand-in for the AMap 3D map SDK (com.amap.api.maps), which is not on Maven Central.
// Only the members the app calls. Nothing is drawn: the map records its markers, lines and camera.
package com.amap.api.maps.model;

/**
 * Makes {@link BitmapDescriptor}s.
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
