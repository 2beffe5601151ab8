package cn.seldenor.ezcx.client.apublic.utils.navigation;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import cn.seldenor.ezcx.client.apublic.model.entity.JedisBean;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.client.apublic.utils.mileage.MileageTracker;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import redis.clients.jedis.Jedis;

/**
 * Follows the driver during a trip: locates continuously, keeps the track since the last
 * resetRoute, adds up the metres driven on an order while the passenger is aboard (kept in the
 * preferences per order, so a restarted screen goes on counting), and pushes each position onto a
 * Redis list for the passenger's side.
 */
public class NavigationHelper implements AMapLocationListener {

    /**
     * Where the helper starts: heading to the origin; setInTrip moves it into the trip.
     */
    public enum Mode {
        MODE_ORIGIN
    }

    private static final String DISTANCE_KEY = "record_distance_";

    /** Whether a trip (passenger aboard) is under way. */
    private static boolean tripMode;

    private final Context context;
    private final Mode mode;
    private final NavigationListener listener;
    private final List<LatLng> track = new ArrayList<>();
    private final Gson gson = new Gson();
    private AMapLocationClient locationClient;
    /** Emulated guidance; the positions come from the location client either way. */
    private boolean emulatorNavi;
    private boolean recording;
    private boolean orderRecording;
    private String orderId;
    private float recordDistance;
    private Location lastLocation;

    private boolean redisUpload;
    private String redisHost;
    private int redisPort;
    private String redisPassword;
    private int redisDb;
    private String redisKey;
    private ExecutorService redisExecutor;
    private Jedis jedis;

    /** The latest distance and time left of the route, as shown. */
    private String naviDistance;
    private String naviDuration;
    /** Where the map should look. */
    private LatLng cameraTarget;

    public NavigationHelper(Context context, Mode mode, NavigationListener listener) {
        this.context = context.getApplicationContext();
        this.mode = mode;
        this.listener = listener;
    }

    public static boolean isTripMode() {
        return tripMode;
    }

    public void setEmulatorNavi(boolean emulatorNavi) {
        this.emulatorNavi = emulatorNavi;
    }

    /** Starts locating every 2 s with addresses. */
    public void start() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(context);
            locationClient.setLocationOption(new AMapLocationClientOption().setInterval(2000).setNeedAddress(true));
            locationClient.setLocationListener(this);
        }
        locationClient.startLocation();
    }

    public void stop() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    public void destroy() {
        stop();
        locationClient = null;
        tripMode = false;
        redisUpload = false;
        if (redisExecutor != null) {
            redisExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (jedis != null) {
                        jedis.close();
                        jedis = null;
                    }
                }
            });
            redisExecutor.shutdown();
            redisExecutor = null;
        }
    }

    /** The metres recorded so far for orderId (0 when none). */
    public float loadRecordDistance(String orderId) {
        this.orderId = orderId;
        recordDistance = (Float) SpUtils.get(context, DISTANCE_KEY + orderId, 0f);
        return recordDistance;
    }

    public float getRecordDistance() {
        return recordDistance;
    }

    /** Whether the track is kept. */
    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /** Whether the metres driven in the trip are added up for orderId. */
    public void setOrderRecording(boolean orderRecording, String orderId) {
        if (!orderId.equals(this.orderId)) {
            loadRecordDistance(orderId);
        }
        this.orderRecording = orderRecording;
    }

    /**
     * Whether each position is pushed (as JedisBean JSON) onto the Redis list key of database db.
     */
    public void setRedisUpload(boolean upload, String host, int port, String password, int db, String key) {
        redisUpload = upload && !TextUtils.isEmpty(host) && port > 0;
        redisHost = host;
        redisPort = port;
        redisPassword = password;
        redisDb = db;
        redisKey = key;
        if (redisUpload && redisExecutor == null) {
            redisExecutor = Executors.newSingleThreadExecutor();
        }
    }

    /** The passenger is aboard (true) or not: metres are counted only in a trip. */
    public void setInTrip(boolean inTrip) {
        if (inTrip != tripMode) {
            lastLocation = null;
        }
        tripMode = inTrip;
    }

    /** Starts a new leg: the track and the last position are forgotten. */
    public void resetRoute() {
        track.clear();
        lastLocation = null;
        listener.onTrackUpdated(new ArrayList<>(track));
    }

    /** The trip is over: counting and uploading stop and the order's recorded metres are dropped. */
    public void finishTrip() {
        tripMode = false;
        orderRecording = false;
        redisUpload = false;
        recordDistance = 0;
        if (orderId != null) {
            SpUtils.put(context, DISTANCE_KEY + orderId, 0f);
        }
    }

    public void updateNaviInfo(String distance, String duration) {
        naviDistance = distance;
        naviDuration = duration;
    }

    public void moveCameraTo(LatLng target) {
        cameraTarget = target;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null || location.getErrorCode() != 0) {
            listener.onLocationChanged(null);
            return;
        }
        if (recording) {
            track.add(new LatLng(location.getLatitude(), location.getLongitude()));
            listener.onTrackUpdated(new ArrayList<>(track));
        }
        if (orderRecording && tripMode) {
            if (lastLocation != null) {
                recordDistance += lastLocation.distanceTo(location);
                SpUtils.put(context, DISTANCE_KEY + orderId, recordDistance);
                listener.onDistanceRecorded(recordDistance);
            }
            lastLocation = location;
            MileageTracker.savePoint(context, orderId, location.getLatitude(), location.getLongitude(), System.currentTimeMillis());
        }
        if (redisUpload) {
            upload(location);
        }
        listener.onLocationChanged(location);
    }

    private void upload(AMapLocation location) {
        JedisBean bean = new JedisBean();
        bean.setCityCode(location.getCityCode());
        bean.setLat(location.getLatitude());
        bean.setLon(location.getLongitude());
        bean.setAddress(location.getAddress());
        bean.setTimestamp(String.valueOf(location.getTime() / 1000));
        final String json = gson.toJson(bean);
        final String host = redisHost;
        final int port = redisPort;
        final String password = redisPassword;
        final int db = redisDb;
        final String key = redisKey;
        redisExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (jedis == null) {
                        jedis = new Jedis(host, port);
                        if (!TextUtils.isEmpty(password)) {
                            jedis.auth(password);
                        }
                        jedis.select(db);
                    }
                    jedis.rpush(key, json);
                } catch (RuntimeException e) {
                    // Redis unreachable: this position is lost, the next one tries again.
                    jedis = null;
                }
            }
        });
    }
}
