package cn.seldenor.ezcx.expressbus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.model.entity.GetPriceBean;
import cn.seldenor.ezcx.client.apublic.ui.NavigateActivity;
import cn.seldenor.ezcx.client.apublic.model.entity.OkhttpBean;
import cn.seldenor.ezcx.client.apublic.utils.ContextUtils;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.client.apublic.utils.socket.OrderStateManager;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.jzcxdriver.ui.activity.ChatActivity;
import cn.seldenor.stub.server.StubServer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import redis.clients.jedis.Jedis;

/** The trip screen against the stand-in server: a stroke from origin to destination, and its branches. */
@RunWith(RobolectricTestRunner.class)
public class ExpressbusOrderDetailActivityTest {

    /**
     * Prefix of the broadcast extra key that sent() reads.
     */
    private static final String APP = "cn.seldenor.jzcxdriver";
    /**
     * Redis list for stroke 501's track. It begins with the "ride_" set as redis_perfix and is
     * deleted before each test.
     */
    private static final String TRACK = "ride_stroke_location_501";
    /**
     * Started once per class; setUp calls reset so each test sees fresh state.
     */
    private static StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new connection per test, closed in tearDown; it needs a Redis listening locally.
     */
    private final Jedis redis = new Jedis("127.0.0.1", 6379);
    /**
     * Tests that destroy the screen themselves set this to null, or point it at the next screen,
     * so tearDown destroys only what is still alive.
     */
    private ActivityController<? extends Activity> controller;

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
        // Server address, session, Redis settings and a last known position, all written before
        // the screen is built.
        for (Object[] pref : new Object[][]{{"api_base", server.url()}, {"uid", 1001}, {"token", "stub-token-1001"},
                {"redis_host", "127.0.0.1"}, {"redis_port", "6379"}, {"redis_password", ""}, {"redis_perfix", "ride_"},
                {"lat", "30.62"}, {"lon", "104.06"}}) {
            SpUtils.put(app, (String) pref[0], pref[1]);
        }
        // Permission granted and GPS enabled so the sliders' location checks can pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // OrderStateManager is a single instance kept across tests, so its located state is set
        // again here. One test flips it with onLocateFailed(0).
        OrderStateManager.getInstance().onLocated(1);
        // Database 3 is selected before the track key is cleared.
        redis.select(3);
        redis.del(TRACK);
    }

    @After
    public void tearDown() {
        redis.close();
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void strokeTakenFromOriginToDestination() throws Exception {
        ExpressbusOrderDetailActivity a = open();
        assertEquals(a.getString(R.string.st_list_title), text(a, R.id.hl_right));
        a.findViewById(R.id.hl_right).performClick();
        assertEquals(ExpressbusStrokeOrderActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The first fix makes the distance line switch to the distance from the passenger's start
        // point.
        fix(30.6200, 104.0690);
        await(() -> text(a, R.id.tv_distance).startsWith(a.getString(R.string.distance_from_passenger_starting_point)));
        // This fix sits near the origin and triggers the about-to-arrive announcement.
        fix(30.6331, 104.0691);
        assertTrue(spoken(a.getString(R.string.aboutToArriveOrigin)));

        // Arriving at the start sets status 100 and swaps in the second slider; confirming
        // boarding sets 110 and shows the price bar.
        slide(a, R.id.tv_arrive_start_location);
        await(() -> status(206) == 100 && shown(a, R.id.fl_slv2) && !shown(a, R.id.fl_slv1));
        slide(a, R.id.tv_confirm_aboard);
        await(() -> status(206) == 110 && shown(a, R.id.ll_bottom_price));

        fix(30.6500, 104.0700);
        fix(30.6600, 104.0710);
        // Replays the last reportedLocationTwo message on the server socket and pushes the answer
        // back in, which yields the 26.00 price.
        push(ask(sent("reportedLocationTwo")));
        assertEquals("26.00", text(a, R.id.tv_price));
        assertTrue(order(206).get("driven_distance").getAsInt() > 1000);
        // The moving fixes have put at least three points into the Redis track.
        await(() -> redis.llen(TRACK) >= 3);
        fix(30.6959, 104.0731);
        assertTrue(spoken(a.getString(R.string.aboutToArriveDestination)));

        slide(a, R.id.tv_arrive_destination);
        // Arriving at the destination sets status 130, closes the trip screen and starts the bill
        // screen.
        await(() -> status(206) == 130 && a.isFinishing());
        Intent bill = shadowOf(app).getNextStartedActivity();
        // The trip screen is destroyed first, and controller then holds the bill screen for
        // tearDown.
        controller.destroy();
        ExpressbusConfirmBillAty b = (ExpressbusConfirmBillAty) (controller = Robolectric.buildActivity(
                ExpressbusConfirmBillAty.class, bill).setup()).get();
        await(() -> text(b, R.id.tv_offer_price).startsWith("26"));
        ((EditText) b.findViewById(R.id.et_road_fee)).setText("5");
        b.findViewById(R.id.tv_confirm_bill).performClick();
        await(b::isFinishing);
        // The offered 26 plus a road fee of 5 gives a stored transaction_price of 31.
        assertEquals(31.0, order(206).get("transaction_price").getAsDouble(), 0.001);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(ExpressbusOrderDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(501, back.getIntExtra("strokeId", 0));
    }

    /** Title and slider per stroke_status (and parcel); a price push shows the price, a parcel's its transaction_price. */
    @Test
    public void screenFollowsStrokeStatus() throws Exception {
        // Each row is {stroke_status, is_parcel, expected title, view that must be visible}. For
        // example, {130, 1, input_code, fl_slv1} means a parcel at 130 shows the input-code title
        // and the first slider.
        int[][] cases = {{10, 0, R.string.to_take_passenger, R.id.fl_slv1}, {105, 0, R.string.notarize_arrive, R.id.fl_slv2},
                {120, 0, R.string.arrive_destination, R.id.ll_bottom_price}, {120, 1, R.string.successful_delivery, R.id.ll_bottom_price},
                {130, 0, R.string.to_collection, R.id.fl_slv1}, {130, 1, R.string.input_code, R.id.fl_slv1},
                {133, 0, R.string.to_evaluate, R.id.fl_slv1}, {140, 0, R.string.finished, R.id.ll_bottom_price}};
        for (int[] c : cases) {
            // Resetting per case keeps one case's order edits from carrying into the next.
            server.reset();
            order(206).addProperty("stroke_status", c[0]);
            order(206).addProperty("is_parcel", c[1]);
            order(206).addProperty("transaction_price", "18.00");
            // Gives 206 the recipient_info that order 202 holds, for the parcel rows.
            order(206).add("recipient_info", order(202).get("recipient_info"));
            ExpressbusOrderDetailActivity a = open();
            assertEquals("status " + c[0], a.getString(c[2]), text(a, R.id.hl_title));
            assertTrue("status " + c[0], shown(a, c[3]));
            if (c[0] == 120) {
                // At 120 a price push shows 30.50 for a ride, while a parcel keeps its
                // transaction_price of 18.00.
                push("{\"status\":200,\"data\":{\"price\":\"30.50\"}}");
                assertEquals(c[1] == 1 ? "18.00" : "30.50", text(a, R.id.tv_price));
            }
            // Destroyed and cleared inside the loop so tearDown does not destroy it again.
            controller.destroy();
            controller = null;
        }
    }

    @Test
    public void slidersRefusedWithoutLocationOrGpsService() throws Exception {
        ExpressbusOrderDetailActivity a = open();
        // With no fix yet, the slider is refused with the locate_abnormal toast.
        slide(a, R.id.tv_arrive_start_location);
        assertEquals(a.getString(R.string.locate_abnormal), ShadowToast.getTextOfLatestToast());
        // After onLocateFailed(0), even a fresh fix leads to the trip_gps_off dialog.
        OrderStateManager.getInstance().onLocateFailed(0);
        fix(30.6200, 104.0690);
        slide(a, R.id.tv_arrive_start_location);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(R.string.trip_gps_off), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A second later the stroke is still at 10, so the refused slide changed nothing on the
        // server.
        assertEquals(10, status(206));
    }

    @Test
    public void passengerCancelDropsThatOrderAndShowsTheDialog() throws Exception {
        // Order 203 joins stroke 501 as a second passenger with order_status 2.
        order(203).addProperty("stroke_id", 501);
        order(203).addProperty("order_status", 2);
        ExpressbusOrderDetailActivity a = open();
        // A cancel push for 206 with who_cancel_order 1 brings up no cancel dialog.
        push("{\"status\":200,\"data\":{\"order_id\":206,\"order_status\":8,\"who_cancel_order\":1}}");
        assertFalse(cancelDialogShown());

        order(203).addProperty("order_status", 8);
        order(203).addProperty("who_cancel_order", 0);
        // Once 203 is cancelled on the server, the screen's next isReceiving message is replayed
        // and its answer pushed back, which shows the dialog.
        await(() -> sent("isReceiving") != null);
        push(ask(sent("isReceiving")));
        assertTrue(cancelDialogShown());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        // After confirming, 206 is still the passenger shown and the screen stays open.
        assertEquals(order(206).get("nickname").getAsString(), text(a, R.id.tv_nickname));
        assertFalse(a.isFinishing());

        // A cancel push for 206 with who_cancel_order 2 shows the dialog, and confirming it closes
        // the screen.
        push("{\"status\":200,\"data\":{\"order_id\":206,\"order_status\":8,\"who_cancel_order\":2}}");
        assertTrue(cancelDialogShown());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        assertTrue(a.isFinishing());
    }

    /** 206 in service, last of [203, 204, 206]: cancels of an unknown order and of the others keep it. */
    @Test
    public void cancelsOfOtherOrdersKeepTheCurrentOne() throws Exception {
        for (int id : new int[]{203, 204}) {
            order(id).addProperty("stroke_id", 501);
            order(id).addProperty("order_status", 2);
        }
        // 206 is marked in service while 203 and 204 also ride stroke 501.
        order(206).addProperty("is_service", 1);
        ExpressbusOrderDetailActivity a = open();
        for (int id : new int[]{999, 203, 204}) {
            push("{\"status\":200,\"data\":{\"order_id\":" + id + ",\"order_status\":8,\"who_cancel_order\":0}}");
            // After each push the latest dialog's ensure button is tapped; 206 must stay on
            // screen.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
            assertEquals("after " + id, order(206).get("nickname").getAsString(), text(a, R.id.tv_nickname));
            assertFalse(a.isFinishing());
        }
    }

    @Test
    public void friendshakeTripWithoutDestinationDrawsTheTrackKeptInRedis() throws Exception {
        // A friendshake trip at 115 with an empty destination shows "... ..." as its end and hides
        // the slider.
        order(206).addProperty("stroke_status", 115);
        order(206).addProperty("is_friendshake", 1);
        order(206).addProperty("destination", "");
        // Two points preloaded in Redis plus one live fix must give a drawn line of at least three
        // points.
        redis.rpush(TRACK, "{\"lat\":30.64,\"lon\":104.07}", "{\"lat\":30.645,\"lon\":104.071}");
        ExpressbusOrderDetailActivity a = open();
        assertEquals("... ...", text(a, R.id.tv_end));
        assertFalse(shown(a, R.id.fl_slv));
        fix(30.6500, 104.0720);
        await(() -> !a.getAMap().getPolylines().isEmpty() && a.getAMap().getPolylines().get(0).getPoints().size() >= 3);
    }

    @Test
    public void navigationEndsWithResultOkAndChatKeepsTheConversationUntilTheTripCloses() throws Exception {
        // The chat part runs with the timconfig preference set to true.
        SpUtils.put(app, "timconfig", true);
        ExpressbusOrderDetailActivity a = open();
        assertEquals(a.getString(R.string.st_list_title), text(a, R.id.hl_right));
        a.findViewById(R.id.hl_right).performClick();
        assertEquals(ExpressbusStrokeOrderActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        fix(30.6200, 104.0690);
        a.findViewById(R.id.iv_navi).performClick();
        ShadowActivity.IntentForResult navi = shadowOf(a).getNextStartedActivityForResult();
        // Navigation is started for a result with request code 3.
        assertEquals(3, navi.requestCode);
        NavigateActivity n = Robolectric.buildActivity(NavigateActivity.class, navi.intent).setup().get();
        // The fix near the origin makes NavigateActivity finish with RESULT_OK.
        fix(30.6331, 104.0691);
        assertTrue(n.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(n).getResultCode());

        a.findViewById(R.id.iv_private_msg).performClick();
        ChatActivity c = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) c.findViewById(R.id.et_message)).setText("on my way");
        c.findViewById(R.id.tv_send).performClick();
        // Sending one message adds exactly one row to the chat list.
        assertEquals(1, ((ViewGroup) c.findViewById(R.id.ll_messages)).getChildCount());
        controller.destroy();
        controller = null;
        // Once the trip screen is destroyed, deleting the conversation keyed by 206's mobile is
        // expected to return false.
        assertFalse(TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, order(206).get("mobile").getAsString()));
    }

    private ExpressbusOrderDetailActivity open() throws Exception {
        // The screen is loaded for stroke 501; a filled nickname marks the stroke's data as shown.
        controller = Robolectric.buildActivity(ExpressbusOrderDetailActivity.class,
                new Intent(app, ExpressbusOrderDetailActivity.class).putExtra("strokeId", 501)).setup();
        ExpressbusOrderDetailActivity a = (ExpressbusOrderDetailActivity) controller.get();
        await(() -> text(a, R.id.tv_nickname).length() > 0);
        return a;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // A 5 s wall-clock deadline that fails with "timed out". Each round moves the shadow main
        // looper 20 ms and sleeps 10 ms so background threads can progress.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private JsonObject order(int id) {
        return server.state().order(id);
    }

    private int status(int id) {
        return order(id).get("stroke_status").getAsInt();
    }

    /** A GPS fix, 5 s after the last one (the location clients want 2 s between fixes). */
    private void fix(double lat, double lon) {
        // Moving the clock 5 s first spaces every fix beyond the 2 s the location clients need.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Both the wall time and the elapsed-realtime stamp are set so the fix counts as current.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        // A short idle delivers the fix to the listeners before the caller asserts.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Drags the slider's thumb to the far end and lets go. */
    private static void slide(Activity a, int id) {
        // The idle first lets layout finish so the width and height below are real.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View view = a.findViewById(id);
        float w = view.getWidth();
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The press starts at x equal to half the height, near the left end where the thumb sits,
        // then moves to the full width and is released there.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, y, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, w, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, w, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private boolean spoken(String text) {
        // An announcement counts if TextToSpeech has spoken it or if it is still waiting in
        // ContextUtils' queue.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().contains(text)
                || ContextUtils.getInstance(app).getQueue().contains(text);
    }

    private static boolean cancelDialogShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The cancel dialog is told apart from other dialogs by its tv_desc view.
        return d != null && d.isShowing() && d.findViewById(R.id.tv_desc) != null;
    }

    /** The last socket message of that method handed to the push manager. */
    private GetPriceBean sent(String method) {
        GetPriceBean last = null;
        // Scans every broadcast sent so far and keeps the last one whose method matches. It
        // returns null if none does.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            GetPriceBean bean = (GetPriceBean) intent.getSerializableExtra(APP + "GetPriceBean");
            last = bean != null && method.equals(bean.getMethod()) ? bean : last;
        }
        return last;
    }

    /** Sends the message on the server's orders socket, as the push manager does; its answer. */
    private static String ask(GetPriceBean message) throws Exception {
        // Opens a new websocket to the server's port and sends the message as JSON. It waits up to
        // 5 s for the first answer and returns null on timeout.
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        WebSocket socket = new OkHttpClient().newWebSocket(new Request.Builder().url("ws://127.0.0.1:" + server.port()).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        answers.add(text);
                    }
                });
        socket.send(new Gson().toJson(message));
        try {
            return answers.poll(5, TimeUnit.SECONDS);
        } finally {
            // The socket is closed with code 1000 whether or not an answer came.
            socket.close(1000, null);
        }
    }

    private static void push(String text) {
        // Posted just as a received socket message would be; the idle then runs the main-thread
        // handlers before the caller asserts.
        EventBus.getDefault().post(new OkhttpBean(text));
        ShadowLooper.idleMainLooper();
    }

}
