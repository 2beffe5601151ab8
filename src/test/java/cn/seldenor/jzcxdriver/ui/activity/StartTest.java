/*
 * Drives the launcher, the login screen and the forced-offline receiver under Robolectric against
 * a StubServer that is started once per class and reset before each test. The login helper builds
 * NewloginAty, fills both fields and clicks login. Server answers arrive through the main looper,
 * which await idles for up to 10 s. The tests check what a login stores in preferences and in
 * App's current user, which screen and services start next, and that empty fields or a wrong
 * password keep the driver on the login screen.
 */
package cn.seldenor.jzcxdriver.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import cn.seldenor.ezcx.client.apublic.keepliving.LocationService;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.expressbus.ui.fragment.ExpressbusListFragment;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.jzcxdriver.base.App;
import cn.seldenor.jzcxdriver.receiver.ForceOfflineReceiver;
import cn.seldenor.jzcxdriver.service.ConfigService;
import cn.seldenor.jzcxdriver.service.GDLocationService;
import cn.seldenor.jzcxdriver.service.RedisService;
import cn.seldenor.stub.server.StubServer;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The launcher and the login, the forced offline, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Shared by every test of the class and reset before each one.
     */
    private static StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Before
    public void setUp() throws Exception {
        server.reset();
        // Only the base URL is stored, with no uid or token, so the launcher first finds no
        // signed-in driver.
        SpUtils.put(app, "api_base", server.url());
    }

    /** Idles the main looper until condition holds (10 s at most): answers arrive through it. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is tested only after a false check, so a condition that becomes true on the
        // last idle still passes.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * Returns right after the click without waiting. Callers either await the server's outcome or,
     * for fields refused on the device, read the toast at once.
     */
    private NewloginAty login(String mobile, String password) {
        NewloginAty login = Robolectric.buildActivity(NewloginAty.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void signsInFromTheLauncherAndStartsTheListAndServices() throws Exception {
        // With no login stored, the launcher finishes and starts NewloginAty.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(first.isFinishing());
        assertEquals(NewloginAty.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        final NewloginAty login = login("13800000001", "123456");
        await(() -> login.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1001, (int) SpUtils.get(app, "uid", 0));
        assertEquals("stub-token-1001", SpUtils.get(app, "token", ""));
        assertTrue((Boolean) SpUtils.get(app, "isLogin", false));
        assertEquals(1001, App.getCurrentUser().getId());
        assertEquals(1, App.getCurrentUser().getCar_status().getStasus());
        assertEquals(2, App.getCurrentUser().getCar_status().getService_type());

        // Clearing App's user before reopening MainActivity with the login's intent shows that
        // MainActivity restores user 1001 itself, rather than reading the user the login set.
        App.setUser(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        assertFalse(main.isFinishing());
        assertEquals(1001, App.getCurrentUser().getId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof ExpressbusListFragment);
        // getNextStartedService pops services in the order they were started, so this also fixes
        // their start order: ConfigService, RedisService, GDLocationService, then LocationService.
        for (Class<?> service : new Class<?>[]{ConfigService.class, RedisService.class, GDLocationService.class,
                LocationService.class}) {
            assertEquals(service.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
        controller.pause().stop().destroy();   // ends the list's polling
    }

    @Test
    public void refusesAnEmptyFieldWithoutAsking() throws Exception {
        // Comparing the request count before and after shows that an empty mobile and a password
        // of one space are both refused without any request. The space counts as empty.
        int before = server.http().getRequestCount();
        login("", "123456");
        assertEquals(app.getString(R.string.start_empty_mobile), ShadowToast.getTextOfLatestToast());
        login("13800000001", " ");
        assertEquals(app.getString(R.string.start_empty_password), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.http().getRequestCount());
    }

    @Test
    public void staysOnTheLoginScreenWithAWrongPassword() throws Exception {
        final NewloginAty login = login("13800000001", "wrong");
        // On a wrong password the server's message is shown as a toast, the screen stays open and
        // isLogin stays false.
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse((Boolean) SpUtils.get(app, "isLogin", false));
    }

    @Test
    public void forcedOfflineSignsOutAndFinishesTheScreens() {
        // isLogin is set and a login screen is open beforehand, so the test can see the receiver
        // clear the flag and finish the open screen. It must also start a new login with
        // FLAG_ACTIVITY_NEW_TASK, because it starts it from the application context.
        SpUtils.put(app, "isLogin", true);
        NewloginAty open = Robolectric.buildActivity(NewloginAty.class).setup().get();
        new ForceOfflineReceiver().onReceive(app, new Intent());
        assertFalse((Boolean) SpUtils.get(app, "isLogin", true));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NewloginAty.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(open.isFinishing());
    }
}
