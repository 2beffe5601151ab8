// Stand-in for the AMap location SDK (com.amap.api.location), which is not on Maven Central.
// Only the members the app calls.
package com.amap.api.location;

/**
 * How an {@link AMapLocationClient} locates: continuous or once, how often, with or without address.
 */
public class AMapLocationClientOption {
    boolean onceLocation = false;
    boolean locationCacheEnable = true;
    long interval = 2000;
    boolean needAddress = true;

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public void setLocationCacheEnable(boolean locationCacheEnable) {
        this.locationCacheEnable = locationCacheEnable;
    }

    /** Milliseconds between two fixes in continuous mode. */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }
}
