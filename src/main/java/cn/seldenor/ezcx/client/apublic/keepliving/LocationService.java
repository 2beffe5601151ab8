/*
 * Runs continuous AMap positioning inside a notification-backed service and passes each fix to
 * several consumers. Every fix first goes to broadcastLocation, which gives successful coordinates
 * to the OrderPushManager and broadcasts them inside the app. Then, if keep-alive was switched on
 * in onStartCommand, KeepAliveManager is told about the success or the error code. onStartCommand
 * must run before fixes are useful, since it creates the reporter, sets keepAliveActive and starts
 * the client. onDestroy stops and releases the client and the reporter and nulls both, so a later
 * start rebuilds them.
 */
package cn.seldenor.ezcx.client.apublic.keepliving;

import android.app.Service;
import android.content.Intent;
import android.util.Log;

import cn.seldenor.ezcx.client.apublic.utils.LogUtils;
import cn.seldenor.ezcx.client.apublic.utils.socket.OrderPushManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationService extends NotiService {

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;

    private KeepAliveManager keepAliveManager = new KeepAliveManagerImpl();
    /**
     * Set to true in onStartCommand when keep-alive is enabled; nothing shown resets it, so once
     * on it stays on for this service instance.
     */
    private boolean keepAliveActive = false;

    public LocationService() {
        System.currentTimeMillis();
    }

    /**
     * 声明定位回调监听器
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        /**
         * 广播位置信息
         */
        private void broadcastLocation(AMapLocation mapLocation) {
            // AMap reports success as error code 0. Failed fixes are neither sent to the reporter
            // nor broadcast, but onLocationChanged still passes them on to keep-alive.
            if (mapLocation.getErrorCode() != 0) {
                return;
            }
            // The reporter is null before the first onStartCommand and after onDestroy; fixes
            // arriving then are only broadcast.
            if (locationReporter != null) {
                locationReporter.setLocation(mapLocation.getLatitude(), mapLocation.getLongitude());
            }
            // 发送自定义的广播消息
            Intent locationChanged = new Intent("cn.seldenor.jzcxdriverlocation_in_background");
            locationChanged.putExtra("result", mapLocation);
            // setPackage limits delivery to receivers in this app's own package.
            locationChanged.setPackage(getPackageName());
            sendBroadcast(locationChanged);
        }

        @Override
        public void onLocationChanged(AMapLocation location) {

            // 广播位置信息
            broadcastLocation(location);

            // The broadcast above happens for every fix; only the keep-alive callbacks depend on
            // this flag.
            if (!keepAliveActive) {
                return;
            }

            if (location.getErrorCode() == 0) {
                keepAliveManager.onLocated(
                        getApplicationContext(),
                        AccountHelper.getInstance().getAccount(LocationService.this.getApplicationContext()),
                        ServiceStatusHelper.getInstance().getStatus(LocationService.this.getApplicationContext())
                );
            } else {
                keepAliveManager.onLocateFailed(
                        getApplicationContext(),
                        location.getErrorCode(),
                        AccountHelper.getInstance().getAccount(LocationService.this.getApplicationContext()),
                        ServiceStatusHelper.getInstance().getFailedStatus(LocationService.this.getApplicationContext())
                );
            }
        }
    };

    /**
     * Created once in onStartCommand and reused across later start commands; released and nulled
     * in onDestroy.
     */
    private OrderPushManager locationReporter;

    void startLocation() {

        // Stops any running session first, so repeated onStartCommand calls restart one client
        // instead of stacking location requests.
        stopLocation();

		/*
         * 初始化定位
		 */
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getApplicationContext());
        }
		/*
         * 设置定位参数
		 */
        locationOption = new AMapLocationClientOption();
        locationOption.setOnceLocation(false);
        locationOption.setLocationCacheEnable(false);
        // The interval is in milliseconds. Continuous mode with the cache off yields a fresh fix
        // roughly every 3 seconds.
        locationOption.setInterval(3000);
        locationOption.setNeedAddress(true);

        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        // 启动定位
        locationClient.startLocation();
    }

    void stopLocation() {
        if (this.locationClient != null) {
            this.locationClient.stopLocation();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.log("进程ID：" + android.os.Process.myPid());
    }

    @Override
    public void onDestroy() {
        Log.e("amap-service", "onDestroy LocationService");
        stopNotification();
        stopLocation();
        // Destroying and nulling the client after stopping it makes the null check in
        // startLocation create a fresh client on any later start.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        if (locationReporter != null) {
            locationReporter.destroy();
            locationReporter = null;
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        LogUtils.log("process: " + android.os.Process.myPid());

        // Runs before startLocation; stopNotification in onDestroy is its counterpart.
        startNotification();

        if (locationReporter == null) {
            locationReporter = new OrderPushManager(this);
        }

        // Keep-alive is checked on each start command, but a later check that finds it disabled
        // does not turn the flag back off.
        if (keepAliveManager.isKeepAliveEnabled(getApplicationContext())) {
            keepAliveActive = true;
            keepAliveManager.start(getApplicationContext());
        }

        startLocation();

        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent, which this method does not read.
        return Service.START_STICKY;
    }

}
