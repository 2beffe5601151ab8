// Stand-in for the AMap 3D map SDK (com.amap.api.maps), which is not on Maven Central.
// Only the members the app calls. Nothing is drawn: the map records its markers, lines and camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * A move of the camera, made by {@link CameraUpdateFactory}: from the current position to a new one.
 */
public abstract class CameraUpdate {

    abstract CameraPosition applyTo(CameraPosition current);
}
