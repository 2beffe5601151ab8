/*
 * Drives the two order popups under Robolectric against a StubServer that is started once per
 * class and reset before each test. Each test stores the server's base URL, a signed-in driver
 * 1001 and a location in preferences. It then opens a popup, either for an order the server has
 * dispatched to that driver or for an order bean built in memory as if polled. Server answers
 * arrive on the main looper, so the helpers idle it while they poll a condition. The tests check
 * the labels shown, the text handed to text-to-speech, and which trip screen starts once the order
 * is taken.
 */
package cn.seldenor.jzcxdriver.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.model.entity.OrderListBean;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.expressbus.ui.activity.ExpressbusOrderDetailActivity;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.stub.server.PushRoutes;
import cn.seldenor.stub.server.StubServer;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** PopOrderActivity (a dispatched order) and PopGrabOrderActivity (a polled one). */
@RunWith(RobolectricTestRunner.class)
public class PopOrderTest {

    /**
     * Shared by every test of the class; setUp calls reset() on it before each test.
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
        // Reset comes first so that a grab or dispatch in one test, such as order 201 gaining
        // stroke 501, does not carry into the next.
        server.reset();
        SpUtils.put(app, "api_base", server.url());
        // uid 1001 matches the driver id passed to PushRoutes.dispatch, so a dispatched order
        // belongs to the signed-in driver.
        SpUtils.put(app, "uid", 1001);
        SpUtils.put(app, "token", "stub-token-1001");
        SpUtils.put(app, "lat", "30.657");
        SpUtils.put(app, "lon", "104.068");
    }

    /**
     * Checks the condition before each idle, so a condition that already holds returns at once.
     * Between checks it idles the main looper and sleeps 10 ms, and it fails with "timed out"
     * after a false check past 5 s.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Has the server dispatch orderId to driver 1001 and passes the returned stroke id to the
     * popup. The await accepts either a filled origin or a finishing popup, so a popup that closes
     * itself is returned instead of timing out.
     */
    private PopOrderActivity dispatched(int orderId, int serviceType) throws Exception {
        int strokeId = PushRoutes.dispatch(server, orderId, 1001);
        Intent intent = new Intent(app, PopOrderActivity.class).putExtra("strokeId", strokeId)
                .putExtra("orderId", orderId).putExtra("serviceType", serviceType);
        final PopOrderActivity popup = Robolectric.buildActivity(PopOrderActivity.class, intent).setup().get();
        await(() -> !text(popup, R.id.origin_text).isEmpty() || popup.isFinishing());
        return popup;
    }

    /**
     * Calls the last TextToSpeech instance's init listener with SUCCESS by hand, then idles the
     * looper so anything posted in response runs. Returns the last text the shadow recorded as
     * spoken.
     */
    private String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowLooper.idleMainLooper();
        return shadowOf(tts).getLastSpokenText();
    }

    /**
     * Pops the next started activity. A missing strokeId extra reads as 0 and so fails against any
     * real stroke id.
     */
    private void assertOpensTheTrip(int strokeId) {
        Intent trip = shadowOf(app).getNextStartedActivity();
        assertEquals(ExpressbusOrderDetailActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals(strokeId, trip.getIntExtra("strokeId", 0));
    }

    @Test
    public void showsAndAnnouncesAnInstantOrderAndOpensItsTrip() throws Exception {
        // Order 201 on service type 2 is an instant order. The fare 23.5 and the two place names
        // are the values the server holds for it.
        PopOrderActivity popup = dispatched(201, 2);
        assertEquals(app.getString(R.string.title_be_careful), text(popup, R.id.title_text));
        assertEquals(View.GONE, popup.findViewById(R.id.appointment_Layout).getVisibility());
        assertTrue(text(popup, R.id.detail_text).startsWith(app.getString(R.string.freightage) + "23.5"
                + app.getString(R.string.yuan) + "\n"));
        assertEquals("天府广场", text(popup, R.id.origin_text));
        assertEquals("春熙路", text(popup, R.id.destination_text));
        assertEquals(app.getString(R.string.wait), text(popup, R.id.grab_button));
        String spoken = spoken();
        assertTrue(spoken.startsWith(app.getString(R.string.prompt_go_out) + app.getString(R.string.instant)
                + app.getString(R.string.order)));
        assertTrue(spoken.contains("春熙路"));

        popup.findViewById(R.id.grab_button).performClick();
        assertOpensTheTrip(501);
        assertTrue(popup.isFinishing());
    }

    @Test
    public void aFriendshakeOrderHidesItsDestinationAndOpensTheTripAfter12s() throws Exception {
        PopOrderActivity popup = dispatched(204, 2);
        assertEquals(app.getString(R.string.title_car_pool), text(popup, R.id.title_text));
        assertEquals("... ...", text(popup, R.id.destination_text));
        assertTrue(text(popup, R.id.detail_text).endsWith(app.getString(R.string.cost)));
        assertTrue(spoken().startsWith(app.getString(R.string.prompt_go_out) + app.getString(R.string.title_car_pool)));

        // After 2 s of looper time the button shows a countdown. Both 9 and 10 are accepted
        // because the tick at the 2 s boundary may or may not have run yet.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(text(popup, R.id.grab_button).matches(app.getString(R.string.wait) + "\n(9|10)s"));
        // Nothing has started yet, so the trip that opens after 10 more seconds, 12 in all, comes
        // from the countdown and not from a click.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertOpensTheTrip(501);
    }

    @Test
    public void anAppointmentShowsItsTimeAndTip() throws Exception {
        PopOrderActivity popup = dispatched(203, 2);
        assertEquals(app.getString(R.string.title_be_prepared), text(popup, R.id.title_text));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.appointment_Layout).getVisibility());
        // Only the shape yyyy-MM-dd HH:mm is checked, not the time itself.
        assertTrue(text(popup, R.id.appointment_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertTrue(text(popup, R.id.detail_text).endsWith(app.getString(R.string.tips) + "5.0" + app.getString(R.string.yuan)));
        assertEquals(app.getString(R.string.title_car_pool_bottom), text(popup, R.id.grab_button));
        assertTrue(spoken().contains(app.getString(R.string.appointment) + app.getString(R.string.order)));
    }

    @Test
    public void aTaxiParcelShowsNoPriceAndItsDescription() throws Exception {
        // Service type 12 with order 202: the detail starts with the distance instead of a fare,
        // and the parcel section becomes visible.
        PopOrderActivity popup = dispatched(202, 12);
        assertTrue(text(popup, R.id.detail_text).startsWith(app.getString(R.string.distance)));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.parcel_Layout).getVisibility());
        assertEquals("文件一份", text(popup, R.id.parcel_description));
        assertTrue(spoken().contains(app.getString(R.string.parcel) + app.getString(R.string.order)));
    }

    @Test
    public void opensBeforeAnyLocationIsStored() throws Exception {
        // Removes lat and lon straight from SpUtils' preference file, then checks that the order
        // still loads with no stored location.
        app.getSharedPreferences(SpUtils.FILE_NAME, 0).edit().remove("lat").remove("lon").commit();
        assertEquals("天府广场", text(dispatched(201, 2), R.id.origin_text));
    }

    @Test
    public void closesWhenTheStrokeNoLongerHoldsTheOrder() throws Exception {
        // Nothing is dispatched here, so stroke 501 does not hold order 201 after the reset. The
        // popup must finish by itself, or the await fails after 5 s.
        Intent intent = new Intent(app, PopOrderActivity.class).putExtra("strokeId", 501).putExtra("orderId", 201)
                .putExtra("serviceType", 2);
        final PopOrderActivity popup = Robolectric.buildActivity(PopOrderActivity.class, intent).setup().get();
        await(() -> popup.isFinishing());
    }

    /**
     * Builds the order in memory, so the popup makes no load request. offer_distance is in metres:
     * "2300" is shown as "2.3" plus the km suffix.
     */
    private PopGrabOrderActivity polled(int orderId, int serviceType) {
        OrderListBean.DataBean.OrdersBean order = new OrderListBean.DataBean.OrdersBean();
        order.setOrder_id(orderId);
        order.setOrigin("天府广场");
        order.setDestination("春熙路");
        order.setOffer_price("23.5");
        order.setDistance("0");
        order.setOffer_distance("2300");
        Intent intent = new Intent(app, PopGrabOrderActivity.class).putExtra("serviceType", serviceType)
                .putExtra("dataBean", order);
        return Robolectric.buildActivity(PopGrabOrderActivity.class, intent).setup().get();
    }

    @Test
    public void grabsAPolledOrderAndOpensItsTrip() throws Exception {
        final PopGrabOrderActivity popup = polled(201, 2);
        assertEquals(app.getString(R.string.title_be_careful), text(popup, R.id.title_text));
        assertTrue(text(popup, R.id.detail_text).startsWith(app.getString(R.string.freightage) + "23.5"));
        assertTrue(text(popup, R.id.detail_text).endsWith("2.3" + app.getString(R.string.km_suffix)));
        assertEquals("春熙路", text(popup, R.id.destination_text));

        popup.findViewById(R.id.grab_button).performClick();
        // A polled grab waits for the server's answer before the popup finishes, so the test
        // awaits that before it looks at the started trip.
        await(() -> popup.isFinishing());
        assertOpensTheTrip(501);
        // Confirms that the server recorded the grab: order 201 now belongs to stroke 501.
        assertEquals(501, server.state().order(201).get("stroke_id").getAsInt());
    }

    @Test
    public void aFailedGrabSaysWhyAndStays() throws Exception {
        // The server refuses the grab of order 206. Its reason is shown as a toast, the popup
        // stays open and the button is left enabled.
        final PopGrabOrderActivity popup = polled(206, 12);
        assertTrue(text(popup, R.id.detail_text).startsWith(app.getString(R.string.distance)));
        popup.findViewById(R.id.grab_button).performClick();
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("订单已被抢", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isFinishing());
        assertTrue(popup.findViewById(R.id.grab_button).isEnabled());
    }
}
