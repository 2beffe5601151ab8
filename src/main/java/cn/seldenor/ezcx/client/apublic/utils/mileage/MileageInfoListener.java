package cn.seldenor.ezcx.client.apublic.utils.mileage;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * Hears what a MileageTracker finds: the kilometres of the track, a position, the track's points.
 */
public interface MileageInfoListener {

    void onMileageChanged(float mileage);

    void onLocationChanged(AMapLocation location);

    void onTrackPoints(List<LatLng> locations);
}
