// Stand-in for the AMap location SDK (com.amap.api.location), which is not on Maven Central.
// Only the members the app calls.
package com.amap.api.location;

/**
 * Hears the fixes and failures of an {@link AMapLocationClient}.
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
