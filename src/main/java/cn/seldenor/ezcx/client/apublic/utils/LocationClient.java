package cn.seldenor.ezcx.client.apublic.utils;

import android.content.Context;

import cn.seldenor.ezcx.client.apublic.keepliving.ServiceStatusHelper;
import cn.seldenor.ezcx.client.apublic.utils.socket.OrderStateManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * The app's location client over AMapLocationClient: setLocationListener sets who gets the
 * results, setLocationOption(interval, needAddress, once) the mode; startLocation starts and
 * stopLocation stops. Each result also updates
 * OrderStateManager before the listener gets it.
 */
public class LocationClient implements AMapLocationListener {

    private final Context context;
    private final AMapLocationClient client;
    private final AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        client = new AMapLocationClient(this.context);
        client.setLocationOption(option);
        client.setLocationListener(this);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * interval: milliseconds between fixes; once: a single fix instead of continuous ones.
     */
    public void setLocationOption(long interval, boolean needAddress, boolean once) {
        option.setInterval(interval);
        option.setNeedAddress(needAddress);
        option.setOnceLocation(once);
        client.setLocationOption(option);
    }

    public void startLocation() {
        client.startLocation();
    }

    public void stopLocation() {
        client.stopLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location.getErrorCode() == 0) {
            OrderStateManager.getInstance().onLocated(ServiceStatusHelper.getInstance().getStatus(context));
        } else {
            OrderStateManager.getInstance().onLocateFailed(ServiceStatusHelper.getInstance().getFailedStatus(context));
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
