/*
 * Runs AMap location tracking for a driver and sends each fix to several stores. onCreate starts
 * one LocationClient per service instance, and LocationChangeListener handles every callback. A
 * successful fix is written to SpUtils preferences and, when a user is logged in, cached as JSON
 * in a per-user supervisory Redis entry. When the car status is 1, the fix also goes to a
 * per-service-type driver-location Redis key and, unless the car is underway, to AMap
 * NearbySearch. Both Redis clients are built lazily from the redis_* preferences that
 * ConfigService stores, and on Android O and later each start command keeps the service in the
 * foreground.
 */
package cn.seldenor.jzcxdriver.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import cn.seldenor.ezcx.client.apublic.base.AppContext;
import cn.seldenor.ezcx.client.apublic.model.entity.JedisBean;
import cn.seldenor.ezcx.client.apublic.utils.AppManager;
import cn.seldenor.ezcx.client.apublic.utils.DriverLocationRedis;
import cn.seldenor.ezcx.client.apublic.utils.LocationClient;
import cn.seldenor.ezcx.client.apublic.utils.LogUtils;
import cn.seldenor.ezcx.client.apublic.utils.SupervisoryRedis;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;
import cn.seldenor.ezcx.thirdlibrary.permissionlib.EasyPermissions;
import cn.seldenor.jzcxdriver.base.App;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.UploadInfo;
import com.baidu.ocr.sdk.utils.LogUtil;
import com.google.gson.Gson;

/**
 * 高德地图定位服务
 */

public class GDLocationService extends Service {
    /**
     * Created and started in onCreate and stopped in onDestroy; the null check there covers a
     * destroy that runs before creation finished.
     */
    private LocationClient locationClient;
    /**
     * Stays null until a fix arrives while a digits-only redis_port is stored; until then every
     * driver-location upload is skipped, and creation is retried on each later fix.
     */
    private DriverLocationRedis driverLocationRedis;
    /**
     * Built lazily in the same way but on database index 1, and used only by saveLocationToRedis.
     */
    private SupervisoryRedis supervisoryRedis;

    /**
     * The latest successful fix, stored latitude first as LatLonPoint expects, and reused as the
     * NearbySearch upload point.
     */
    LatLonPoint lastPoint;
    /**
     * 构造JSON的
     */
    private StringBuilder jsonBuilder;
    /**
     * 是否已经弹出过GPS未打开提示
     */
    private boolean gpsPromptShown = false;

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Registers the gd_location channel at IMPORTANCE_HIGH, then promotes the service to the
     * foreground with notification id 1 built on that channel. It runs on every start command;
     * calling createNotificationChannel again with the same id does not create a second channel.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startForegroundNotification() {
        NotificationManager notificationManager = (NotificationManager) AppContext.getContext().getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(getApplicationContext(), "gd_location");
        NotificationChannel channel = new NotificationChannel("gd_location", "福州巡游出租车", NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(channel);

        Notification notification = builder.build();
        startForeground(1, notification);
    }

    /**
     * 判断用户是否打开了高精度定位
     *
     * @return true, 用户已打开高精度定位, false, 用户未打开
     */
    public boolean isLocationEnabled() {
        // From KitKat on, only LOCATION_MODE_HIGH_ACCURACY counts, so battery-saving or
        // device-only modes return false and lead to the GPS prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Starts at OFF, so when the setting cannot be read the method returns false.
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            return locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
        } else {
            // Before KitKat, any non-empty allowed-providers list counts as enabled; for example
            // "network" alone returns true.
            String locationProviders = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once per instance, so repeated startService calls do not add further
        // clients or listeners.
        locationClient = new LocationClient(getApplicationContext());
        locationClient.setLocationListener(new LocationChangeListener());
        locationClient.setLocationOption(3000, true, false);
        locationClient.startLocation();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        if (locationClient != null)
            locationClient.stopLocation();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Android O and later restricts background services, so each start command moves this one
        // to the foreground before the base class handles it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Writes one fix to the driver-location Redis store under a key chosen by service type. For
     * example, serviceType 2 with adcode "350102" and userId 7 gives the key
     * "Express:DriverLocation350102" and the member "Express:DriverLocation350102_7". For any
     * serviceType other than 2, 3, 4 or 12, both strings stay null and are passed to
     * updateLocation as null.
     */
    private void uploadDriverLocation(int serviceType, double longitude, double latitude, String adcode, int userId) {

        if (driverLocationRedis == null) {
            // The defaults are empty strings, so missing preferences keep both Redis clients
            // unbuilt instead of raising an error.
            String redisHost = (String) SpUtils.get(getApplicationContext(), "redis_host", (Object) "");
            String redisPort = (String) SpUtils.get(getApplicationContext(), "redis_port", (Object) "");
            String redisPwd = (String) SpUtils.get(getApplicationContext(), "redis_password", (Object) "");
            // isDigitsOnly alone accepts an empty string, so the emptiness test comes first.
            // "6379" passes, while "" or "63a9" leaves the client null; the host and password are
            // not checked.
            if (!TextUtils.isEmpty(redisPort) && TextUtils.isDigitsOnly(redisPort)) {
                // A digits-only port too long for an int, such as "99999999999", makes parseInt
                // throw a NumberFormatException here.
                driverLocationRedis = DriverLocationRedis.create(redisHost, Integer.parseInt(redisPort), redisPwd, 0);
            }
        }


        if (driverLocationRedis != null) {
            String redisKey = null;
            String driverType = null;

            if (serviceType == 2) {
                redisKey = "Express:DriverLocation" + adcode;
                driverType = "Express:DriverLocation" + adcode + "_" + userId;
            } else if (serviceType == 3) {
                redisKey = "TailoredTaxi:DriverLocation" + adcode;
                driverType = "TailoredTaxi:DriverLocation" + adcode + "_" + userId;
            } else if (serviceType == 4) {
                redisKey = "DesignatedDriver:DriverLocation" + adcode;
                driverType = "DesignatedDriver:DriverLocation" + adcode + "_" + userId;
            } else if (serviceType == 12) {
                redisKey = "Taxi:DriverLocation" + adcode;
                driverType = "Taxi:DriverLocation" + adcode + "_" + userId;
            }

            driverLocationRedis.updateLocation(redisKey, driverType, longitude, latitude, Integer.toString(userId));
        }


    }

    /**
     * 打开GPS
     *
     * @return true 表示打开GPS, false 表示未打开GPS
     */
    public boolean ensureGpsEnabled() {
        // Returns false whenever high-accuracy mode is off, but the dialog appears only once per
        // service instance because gpsPromptShown is never reset.
        if (!isLocationEnabled()) {
            if (!gpsPromptShown) {
                // The dialog needs a window, so it borrows AppManager's current activity rather
                // than the service context.
                new AlertDialog.Builder(AppManager.currentActivity())
                        .setTitle("")
                        .setMessage("当前未打开GPS定位功能，可能会影响系统功能，现在跳转到GPS设置页面！")
                        .setCancelable(false)
                        .setPositiveButton("", (dialog, which) -> {
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        })
                        .show();
                gpsPromptShown = true;
            }
            return false;
        }
        return true;
    }

    /**
     * 缓存位置信息到Redis
     */
    private void saveLocationToRedis(AMapLocation location) {
        if (supervisoryRedis == null) {
            String redisHost = (String) SpUtils.get(getApplicationContext(), "redis_host", (Object) "");
            String redisPort = (String) SpUtils.get(getApplicationContext(), "redis_port", (Object) "");
            String redisPwd = (String) SpUtils.get(getApplicationContext(), "redis_password", (Object) "");
            if (!TextUtils.isEmpty(redisPort) && TextUtils.isDigitsOnly(redisPort)) {
                //保存位置信息到第2个数据库
                supervisoryRedis = SupervisoryRedis.create(redisHost, Integer.parseInt(redisPort), redisPwd, 1);
            }
        }

        if (supervisoryRedis != null) {
            // One builder is reused across fixes and cleared before each append, so after this
            // step it holds only the JSON of the current fix.
            if (jsonBuilder == null) {
                jsonBuilder = new StringBuilder();
            }

            JedisBean jedisBean = new JedisBean();
            jedisBean.setCityCode(location.getCityCode());
            jedisBean.setLat(location.getLatitude());
            jedisBean.setLon(location.getLongitude());
            // The parts are joined with no separators, in the order province, city, district, POI
            // name.
            jedisBean.setAddress(location.getProvince() + location.getCity() + location.getDistrict() + location.getPoiName());
            //添加时间戳
            jedisBean.setTimestamp(Long.toString(System.currentTimeMillis() / 1000));
            // The timestamp is in whole seconds, truncated; for example, 12345 ms becomes "12".
            jsonBuilder.delete(0, jsonBuilder.length());
            jsonBuilder.append(new Gson().toJson(jedisBean));

            //设置用户的避免被其它用户覆盖
            String directlyKey = (String) SpUtils.get(getApplicationContext(), "redis_perfix", (Object) "") + "supervisory_" + App.getCurrentUser().getId();
            // The key is redis_perfix + "supervisory_" + user id, so prefix "p:" with user 7 gives
            // "p:supervisory_7", and each fix overwrites that user's previous value.
            supervisoryRedis.set(directlyKey, jsonBuilder.toString());
        }
    }

    /**
     * 查询城市的adcode
     */
    private void queryDistrictAdcode(String cityCode) {
        // Used only when a fix came without an adcode. The search runs asynchronously, so the
        // empty adcode that the listener just stored stays in preferences until the callback
        // replaces it with the first district's adcode.
        DistrictSearch districtSearch = new DistrictSearch(getApplicationContext());
        DistrictSearchQuery query = new DistrictSearchQuery();
        query.setKeywords(cityCode);
        districtSearch.setQuery(query);
        districtSearch.searchDistrictAsyn();
        districtSearch.setOnDistrictSearchListener(result -> {
            if (result.getAMapException().getErrorCode() == 1000) {
                //查询结果正常
                SpUtils.put(getApplicationContext(), "adcode", result.getDistrict().get(0).getAdcode());
            }
        });
    }

    /**
     * Handles each AMap callback in order: preferences, then adcode recovery, lastPoint, the
     * supervisory Redis cache, and finally the online-only driver-location and NearbySearch
     * uploads.
     */
    public class LocationChangeListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Null fixes are dropped; error code 0 marks a successful fix, and any other code goes
            // to the logging branch below.
            if (location != null && getApplicationContext() != null) {
                if (location.getErrorCode() == 0) {
                    //保存到SharedPrefrance
                    SpUtils.put(getApplicationContext(), "lon", location.getLongitude() + "");
                    //保存到SharedPrefrance
                    SpUtils.put(getApplicationContext(), "address", location.getAddress());
                    //保存到SharedPrefrance
                    SpUtils.put(getApplicationContext(), "lat", location.getLatitude() + "");
                    //保存城市
                    SpUtils.put(getApplicationContext(), "city", location.getCity());
                    //保存adcode
                    SpUtils.put(getApplicationContext(), "adcode", location.getAdCode());
                    //保存citycode
                    SpUtils.put(getApplicationContext(), "citycode", location.getCityCode());
                    //如果拿不到adcode
                    if (TextUtils.isEmpty(location.getAdCode())) {
                        //通过行政区划查询重新拿一下
                        queryDistrictAdcode(location.getCityCode());
                    }
                    //记录当前位置点
                    lastPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());

                    //把位置信息缓存到Redis中
                    if (App.getCurrentUser() != null && App.user != null) {
                        LogUtil.e("", location.getLatitude() + "---" + location.getLongitude() + "---");
                        // Runs only when both getCurrentUser() and App.user are non-null.
                        saveLocationToRedis(location);
                    }

                    if (App.getCurrentUser() != null && App.getCurrentUser().getCar_status().getStasus() == 1) { //车辆在线状态/上班状态
                        // The service type selects the Redis key family in uploadDriverLocation
                        // and forms the second part of the NearbySearch user ID.
                        int serviceType = App.getCurrentUser().getCar_status().getService_type();
                        uploadDriverLocation(serviceType, location.getLongitude(), location.getLatitude(), location.getAdCode(), App.getCurrentUser().getId());

                        //如果车辆不在途
                        if (App.getCurrentUser().getCar_status().getIs_underway() != 1) {
                            //更加详细的录入车辆实时信息
                            UploadInfo uploadInfo = new UploadInfo();
                            //设置坐标系
                            uploadInfo.setCoordType(1);
                            //设置点
                            uploadInfo.setPoint(lastPoint);
                            //设置用户ID（这里用：司机ID-服务类型）
                            uploadInfo.setUserID(App.getCurrentUser().getId() + "-" + serviceType);
                            // For example, driver 7 on service type 2 uploads as "7-2", so each
                            // driver and service-type pair has its own NearbySearch entry.
                            NearbySearch.getInstance(getApplicationContext()).uploadNearbyInfoAsyn(uploadInfo);
                        }
                    }
                } else {
                    String errorText = "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo();
                    Log.e("AmapError", errorText);
                    // Only error code 12 gets handling beyond the log. If either location
                    // permission is missing, a toast is shown; otherwise ensureGpsEnabled may show
                    // its one-time GPS dialog. All other codes are only logged.
                    if (location.getErrorCode() == 12) {
                        String[] per = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                        if (!EasyPermissions.hasPermissions(GDLocationService.this, per)) {
                            ToastUtils.show(GDLocationService.this, "请开启定位权限");
                        } else {
                            //权限都有了，判断是否开启高精度GPS功能
                            if (!ensureGpsEnabled()) {

                            }
                        }
                    }

                }
            }

        }
    }
}
