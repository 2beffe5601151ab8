package cn.seldenor.ezcx.client.apublic.utils.navigation;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * Hears a {@link NavigationHelper}.
 */
public interface NavigationListener {

    /**
     * A new fix, or null when locating failed.
     */
    void onLocationChanged(AMapLocation location);

    /**
     * The metres driven so far on the order being recorded.
     */
    void onDistanceRecorded(float distance);

    /**
     * The points recorded since the route was last reset.
     */
    void onTrackUpdated(List<LatLng> track);
}
