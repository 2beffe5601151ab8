package cn.seldenor.jzcxdriver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;

import cn.seldenor.ezcx.client.apublic.keepliving.LocationService;
import cn.seldenor.ezcx.client.apublic.model.entity.UserEntry;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.client.apublic.utils.socket.OrderStateManager;
import cn.seldenor.jzcxdriver.base.App;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.amap.api.services.nearby.NearbySearch;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import redis.clients.jedis.Jedis;

/** GDLocationService and LocationService, fixes given through the LocationManager shadow. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * A real connection to the local Redis, closed in tearDown.
     */
    private final Jedis redis = new Jedis("127.0.0.1", 6379);
    private ServiceController<?> controller;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SpUtils.put(app, "redis_host", "127.0.0.1");
        SpUtils.put(app, "redis_port", "6379");
        SpUtils.put(app, "redis_password", "");
        SpUtils.put(app, "redis_perfix", "loctest_");
        // Database 0 holds the driver location keys and database 1 the supervisory key, so both
        // are cleared.
        for (int db : new int[]{0, 1}) {
            redis.select(db);
            for (String key : redis.keys("*DriverLocation5101*")) {
                redis.del(key);
            }
            redis.del("loctest_supervisory_1001");
        }
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        // Clearing the user keeps one test's sign-in from reaching the next.
        App.setUser(null);
        redis.close();
    }

    /**
     * For example, signIn(1, 2, 0) gives
     * {"id":1001,"car_status":{"stasus":1,"service_type":2,"is_underway":0}}; the key "stasus" is
     * kept as spelled.
     */
    private static void signIn(int carStatus, int serviceType, int underway) {
        App.setUser(new Gson().fromJson("{\"id\":1001,\"car_status\":{\"stasus\":" + carStatus + ",\"service_type\":"
                + serviceType + ",\"is_underway\":" + underway + "}}", UserEntry.DataBean.UserBean.class));
    }

    private void startGd() {
        // Idling runs the work posted while the service starts, before any fix arrives.
        controller = Robolectric.buildService(GDLocationService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    private void fix(double lat, double lon, String adCode) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Fixes closer than the 3 s interval are dropped: each one comes 5 s after the last.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Time and elapsed-realtime are set after the clock moves, so the fix carries the current
        // time.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The extras supply the address fields; the test expects adCode and cityCode to come back
        // as the stored adcode and citycode.
        Bundle extras = new Bundle();
        extras.putString("address", "四川省成都市青羊区天府广场");
        extras.putString("province", "四川省");
        extras.putString("city", "成都市");
        extras.putString("district", "青羊区");
        extras.putString("poiName", "天府广场");
        extras.putString("adCode", adCode);
        extras.putString("cityCode", "028");
        location.setExtras(extras);
        // simulateLocation hands the fix to the registered listeners; the idle runs whatever they
        // post.
        shadowOf(locationManager).simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Waits up to 5 s in 20 ms steps, failing with the key and database named if the key never
     * appears.
     */
    private String await(int db, String key) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        redis.select(db);
        while (!redis.exists(key)) {
            assertTrue("no " + key + " in db " + db, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // Non-string keys such as a geo set return null; callers then only use the fact that the
        // key exists.
        return redis.type(key).equals("string") ? redis.get(key) : null;
    }

    @Test
    public void storesAFixAndWritesThePositionToRedisAndNearby() throws Exception {
        signIn(1, 2, 0);
        startGd();
        Notification shown = shadowOf((GDLocationService) controller.get()).getLastForegroundNotification();
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(shown.getChannelId()));
        fix(30.657, 104.066, "510105");

        assertEquals("104.066", SpUtils.get(app, "lon", ""));
        assertEquals("30.657", SpUtils.get(app, "lat", ""));
        assertEquals("四川省成都市青羊区天府广场", SpUtils.get(app, "address", ""));
        assertEquals("成都市", SpUtils.get(app, "city", ""));
        assertEquals("510105", SpUtils.get(app, "adcode", ""));
        assertEquals("028", SpUtils.get(app, "citycode", ""));

        JsonObject json = JsonParser.parseString(await(1, "loctest_supervisory_1001")).getAsJsonObject();
        assertEquals(30.657, json.get("lat").getAsDouble(), 1e-9);
        assertEquals("四川省成都市青羊区天府广场", json.get("address").getAsString());
        assertEquals("028", json.get("cityCode").getAsString());

        // With service type 2 the key is "Express:DriverLocation" plus the adcode 510105, and the
        // member is user 1001.
        assertNotNull(await(0, "Express:DriverLocation510105_1001"));
        redis.select(0);
        assertEquals(104.066, redis.geopos("Express:DriverLocation510105", "1001").get(0).getLongitude(), 1e-4);
        // The uploaded user id joins the uid and the service type: 1001 and 2 give "1001-2".
        assertEquals("1001-2", NearbySearch.getInstance(app).getLastUploadInfo().getUserID());
        assertEquals(1, OrderStateManager.getInstance().getLocationStatus());
    }

    @Test
    public void keysTheDriverPositionByServiceType() throws Exception {
        startGd();
        // Service types 3, 4 and 12 map to the key prefixes TailoredTaxi, DesignatedDriver and
        // Taxi, matched by index.
        String[] prefixes = {"TailoredTaxi", "DesignatedDriver", "Taxi"};
        int[] types = {3, 4, 12};
        for (int i = 0; i < types.length; i++) {
            // Signing in again before each fix lets the service use the new service type.
            signIn(1, types[i], 1);
            fix(30.6, 104.0, "510106");
            await(0, prefixes[i] + ":DriverLocation510106_1001");
        }
    }

    @Test
    public void writesOnlyTheSupervisoryPositionWhileOffDuty() throws Exception {
        signIn(0, 2, 0);
        startGd();
        fix(30.6, 104.0, "510107");
        // Waiting for the supervisory key first means the fix has been handled before the absence
        // check below.
        await(1, "loctest_supervisory_1001");
        redis.select(0);
        assertFalse(redis.exists("Express:DriverLocation510107_1001"));
    }

    @Test
    public void asksTheDistrictSearchOnlyWithoutAnAdcode() {
        startGd();
        // With an adcode the last query stays the same object; with an empty one a new query is
        // made using the city code 028 as keywords.
        DistrictSearchQuery before = DistrictSearch.getLastQuery();
        fix(30.6, 104.0, "510108");
        assertSame(before, DistrictSearch.getLastQuery());
        fix(30.6, 104.0, "");
        assertEquals("028", DistrictSearch.getLastQuery().getKeywords());
    }

    @Test
    public void asksForThePermissionWhenLocationIsNotPermitted() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        startGd();
        // With permission denied the service shows a toast and no dialog.
        assertEquals("请开启定位权限", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void showsTheGpsDialogOnceWhileGpsIsOff() {
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        startGd();
        shadowOf(locationManager).setLocationEnabled(false);
        // GPS goes off, on and off again, yet exactly one dialog is shown and no toast.
        for (boolean on : new boolean[]{false, true, false}) {
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationServiceBroadcastsOnlyGoodFixes() {
        controller = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf((LocationService) controller.get()).getLastForegroundNotification());
        fix(30.657, 104.066, "510105");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is the fix just given, carried as an AMapLocation under "result".
        Intent fix = sent.get(sent.size() - 1);
        assertEquals("cn.seldenor.jzcxdriverlocation_in_background", fix.getAction());
        assertEquals(30.657, ((AMapLocation) fix.getParcelableExtra("result")).getLatitude(), 1e-9);

        // Broadcasts sent after this point are checked: with GPS off none may be a
        // location_in_background one.
        int before = sent.size();
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ShadowLooper.idleMainLooper();
        for (Intent intent : shadowOf(app).getBroadcastIntents().subList(before, shadowOf(app).getBroadcastIntents().size())) {
            assertFalse("cn.seldenor.jzcxdriverlocation_in_background".equals(intent.getAction()));
        }
    }

    @Test
    public void keepsTheCpuAwakeWhileSignedInAndLocationWorks() {
        SpUtils.put(app, "isLogin", true);
        controller = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        // Signed in, the service holds a wake lock from its start; a fix sets the service status
        // to 1.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        fix(30.657, 104.066, "510105");
        assertEquals(1, OrderStateManager.getInstance().getServiceStatus());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ShadowLooper.idleMainLooper();
        // With GPS off both statuses fall to 0 and the wake lock is released.
        assertEquals(0, OrderStateManager.getInstance().getLocationStatus());
        assertEquals(0, OrderStateManager.getInstance().getServiceStatus());
        assertFalse(lock.isHeld());
    }
}
