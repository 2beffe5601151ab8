/*
 * Exercises the screen that closes a parcel delivery against a local HTTP server seeded with one
 * stroke and its order, checking both what the screen shows and what the server recorded. Each
 * test opens the activity through open, which also feeds it a location fix by broadcast, then
 * clicks its controls and polls with await until the asynchronous reply has been handled on the
 * main looper. Code mode obtains a parcel code, rejects a wrong one and hands the parcel over on
 * the right one; forward mode sends a tracking number. Both successful paths finish the screen and
 * leave the order at stroke_status 133.
 */
package cn.seldenor.ezcx.expressbus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.model.entity.OrdersBean;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.stub.server.StubServer;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A parcel handed over by the recipient's code or forwarded under a tracking number. */
@RunWith(RobolectricTestRunner.class)
public class ExpressbusOrderEndActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick any free port, and its url goes into api_base so the app's
        // requests reach it instead of a real backend.
        server = StubServer.start(0);
        SpUtils.put(app, "api_base", server.url());
        SpUtils.put(app, "uid", 1001);
        SpUtils.put(app, "token", "stub-token-1001");
        // Stroke 7 belongs to driver 1001 and sits at stroke_status 130 with carpooling off; order
        // 202 is put into it at the same status, the state the end screen acts on.
        JsonObject stroke = new JsonObject();
        stroke.addProperty("stroke_id", 7);
        stroke.addProperty("uid", 1001);
        stroke.addProperty("service_type", 2);
        stroke.addProperty("stroke_status", 130);
        stroke.addProperty("carpooling_switch", 0);
        server.state().strokes().add(stroke);
        server.state().order(202).addProperty("stroke_id", 7);
        server.state().order(202).addProperty("stroke_status", 130);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about 5 s, idling the main looper each round so
     * posted network callbacks run; on timeout it returns quietly and the caller's next assertion
     * reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ExpressbusOrderEndActivity open(int orderId) {
        // The screen reads the order from order_id and the stroke from mStrokeId; both must match
        // the seeded server state.
        Intent intent = new Intent(app, ExpressbusOrderEndActivity.class).putExtra("order_id", orderId).putExtra("mStrokeId", 7);
        ExpressbusOrderEndActivity activity = Robolectric.buildActivity(ExpressbusOrderEndActivity.class, intent).setup().get();
        Location fix = new Location("gps");
        fix.setLatitude(30.645);
        fix.setLongitude(104.047);
        // Delivers a fix through the background-location broadcast so the screen has a position
        // before any request that carries one.
        app.sendBroadcast(new Intent("cn.seldenor.jzcxdriverlocation_in_background").putExtra("result", new AMapLocation(fix)));
        // Idling runs the broadcast receiver before the activity is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String toastAfter(String before) throws InterruptedException {
        // Waits for a toast whose text differs from before; with null, any toast ends the wait.
        await(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(before));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void codeModeClearsAWrongCodeThenHandsTheParcelOver() throws Exception {
        ExpressbusOrderEndActivity activity = open(202);
        activity.findViewById(R.id.tv_obtain).performClick();
        assertEquals(activity.getString(R.string.verification_code_remark1), toastAfter(null));
        // The real code is read back from the server so the wrong guess below can be made to
        // differ from it.
        String code = server.state().order(202).get("parcel_code").getAsString();

        // Whichever of the two values is not the real code is sent, so the first commit always
        // fails.
        activity.passwordView.setText(code.equals("0000") ? "1111" : "0000");
        activity.commitButton.performClick();
        assertEquals("验证码错误", toastAfter(activity.getString(R.string.verification_code_remark1)));
        // A rejected code empties the password view so the next entry starts clean.
        assertEquals("", activity.passwordView.getStrPassword());

        activity.passwordView.setText(code);
        activity.commitButton.performClick();
        await(activity::isFinishing);
        // The started intent shows where the screen sends the driver after a successful handover.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ExpressbusAwaitEvaluateAty.class.getName(), next.getComponent().getClassName());
        assertEquals(133, server.state().order(202).get("stroke_status").getAsInt());

        // The waiting screen finds the order in the stroke and opens its evaluation, ongoing.
        ExpressbusAwaitEvaluateAty await = Robolectric.buildActivity(ExpressbusAwaitEvaluateAty.class, next).setup().get();
        // The local variable await shadows the helper's name only as a variable; the call still
        // resolves to the method, which waits until the order line is filled from the server.
        await(() -> ((TextView) await.findViewById(R.id.tv_await_order)).length() > 0);
        await.findViewById(R.id.tv_to_evaluate).performClick();
        Intent evaluate = shadowOf(app).getNextStartedActivity();
        assertEquals(202, ((OrdersBean) evaluate.getSerializableExtra("mPassengerStroke")).getOrder_id());
        assertEquals(1, evaluate.getIntExtra("ongoing", 0));
    }

    @Test
    public void codeSentBeforeAnyLocationBroadcastGoesWithTheStoredFix() throws Exception {
        // No broadcast is sent in this test, so the only position the screen can send is the one
        // stored here as strings.
        SpUtils.put(app, "lat", "30.645");
        SpUtils.put(app, "lon", "104.047");
        ExpressbusOrderEndActivity activity = Robolectric.buildActivity(ExpressbusOrderEndActivity.class,
                new Intent(app, ExpressbusOrderEndActivity.class).putExtra("order_id", 202).putExtra("mStrokeId", 7)).setup().get();
        activity.passwordView.setText("0000");
        activity.commitButton.performClick();
        // Getting the server's rejection message shows the commit went out even though no
        // broadcast fix arrived.
        assertEquals("验证码错误", toastAfter(null));
    }

    @Test
    public void tabsSwitchTheModeAndAFailedForwardClearsTheTrackingNumber() throws Exception {
        ExpressbusOrderEndActivity activity = open(203);
        // Mode 2 is forwarding: the tracking layout shows, the code layout hides, the remark
        // changes and the selected tab turns white.
        activity.sentTab.performClick();
        assertEquals(2, activity.verifyMode);
        assertEquals(View.VISIBLE, activity.sentLayout.getVisibility());
        assertEquals(View.GONE, activity.codeLayout.getVisibility());
        assertEquals(activity.getString(R.string.verification_code_remark3), activity.remarkView.getText().toString());
        assertEquals(activity.getColor(R.color.white), activity.sentTab.getCurrentTextColor());
        assertEquals(activity.getColor(R.color.tc_30), activity.codeTab.getCurrentTextColor());

        // Order 203 is not in the driver's stroke: the server refuses it.
        activity.trackingInput.setText("SF1234567");
        // The commit follows verifyMode, so in mode 2 it sends the tracking number rather than a
        // code.
        activity.commitButton.performClick();
        assertEquals("订单不存在", toastAfter(null));
        // A refused forward clears the tracking input, as a rejected code clears the password
        // view.
        assertEquals("", activity.trackingInput.getText().toString());

        activity.codeTab.performClick();
        assertEquals(1, activity.verifyMode);
        assertEquals(View.VISIBLE, activity.codeLayout.getVisibility());
        assertEquals(View.GONE, activity.sentLayout.getVisibility());
    }

    @Test
    public void forwardModeSendsTheTrackingNumber() throws Exception {
        ExpressbusOrderEndActivity activity = open(202);
        activity.sentTab.performClick();
        activity.trackingInput.setText("SF1234567");
        activity.commitButton.performClick();
        await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // The number typed is stored on the order as express_single_number, and the order moves to
        // 133 as in code mode.
        assertEquals("SF1234567", server.state().order(202).get("express_single_number").getAsString());
        assertEquals(133, server.state().order(202).get("stroke_status").getAsInt());
    }
}
