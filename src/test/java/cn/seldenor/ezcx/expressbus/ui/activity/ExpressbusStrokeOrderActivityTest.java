/*
 * Checks the list of orders in one carpooling stroke, fed by a local HTTP server: which buttons
 * and phone numbers each row offers for its stroke_status, in-service flag and parcel state, and
 * what the screen does on pick-up-first, carpooling on and off, driver and passenger cancels and
 * the cannot-contact flow. Each test seeds orders through order, opens the screen with open, which
 * waits until every row is laid out, then clicks row views and reads back started intents,
 * results, dialogs and server state. Every activity built through setup is kept in opened so
 * tearDown can destroy them before the server stops.
 */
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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.model.entity.OkhttpBean;
import cn.seldenor.ezcx.client.apublic.model.entity.OrdersBean;
import cn.seldenor.ezcx.client.apublic.ui.CancelAty;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.stub.server.StubServer;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Stroke 501 of driver 1001 on the stand-in server; rows in data-file order (201, 202, 203, 204, 206). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ExpressbusStrokeOrderActivityTest {

    /**
     * opened holds every controller created in a test, including screens reopened later in the
     * same test, so each one is destroyed at teardown.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private StubServer server;
    /**
     * aty and list always point at the screen opened last; open replaces both.
     */
    private ExpressbusStrokeOrderActivity aty;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick any free port; api_base, uid and token make the app act as
        // driver 1001 against it.
        server = StubServer.start(0);
        SpUtils.put(app, "api_base", server.url());
        SpUtils.put(app, "uid", 1001);
        SpUtils.put(app, "token", "stub-token-1001");
        // With the call permission granted, tapping a phone icon starts a call intent that started
        // can read the number from.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Order 206 is in the stroke in every test, waiting at status 100, so it is always the
        // last row.
        order(206, 100);
    }

    @After
    public void tearDown() throws Exception {
        opened.forEach(ActivityController::destroy);
        server.shutdown();
    }

    /** Puts the order in stroke 501 at that stroke_status, carpooling, not in service. */
    private JsonObject order(int id, int status) {
        // Every seeded order gets order_status 2, pooling on and not in service; callers change
        // is_service on the returned object where a test needs it.
        JsonObject o = server.state().order(id);
        o.addProperty("stroke_id", 501);
        o.addProperty("order_status", 2);
        o.addProperty("stroke_status", status);
        o.addProperty("is_pooling", 1);
        o.addProperty("is_service", 0);
        return o;
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Unlike a bare loop, this wait fails the test after 5 s instead of returning.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private <T extends Activity> T setup(Class<T> type, Intent intent) {
        // setup runs the full lifecycle up to resumed, and the controller is kept for teardown.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private void open(int rows) throws InterruptedException {
        aty = setup(ExpressbusStrokeOrderActivity.class, new Intent(app, ExpressbusStrokeOrderActivity.class).putExtra("mStrokeId", 501));
        list = aty.findViewById(R.id.rv_order);
        // Requiring the child count as well as the item count ensures every row has a view holder;
        // the tall h2000dp screen leaves room for five rows.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
    }

    private View view(int row, int id) {
        // findViewHolderForAdapterPosition only finds rows that are laid out, which open has
        // already waited for.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    private String text(int row, int id) {
        return ((TextView) view(row, id)).getText().toString();
    }

    private String started(int row, int id) {
        view(row, id).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // A call intent carries the number as its data, so the scheme-specific part is the phone
        // number; other clicks start an activity and yield its class name.
        return intent.getData() != null ? intent.getData().getSchemeSpecificPart() : intent.getComponent().getClassName();
    }

    @Test
    public void rowsFollowStatusServiceAndParcel() throws Exception {
        // Order 201 in service at 110 with both a changed and a privacy number; 202, 203 and 204
        // sit at 130, 133 and 140.
        JsonObject inService = order(201, 110);
        inService.addProperty("is_service", 1);
        inService.addProperty("change_mobile", "13911112222");
        inService.addProperty("axb_mobile", "17000000000");
        order(202, 130);
        order(203, 133);
        order(204, 140);
        open(5);
        // An order already in service gets a disabled button and no cancel option.
        assertEquals("先送他", text(0, R.id.tv_pick_up_first));
        assertFalse(view(0, R.id.tv_pick_up_first).isEnabled());
        assertEquals(View.GONE, view(0, R.id.tv_cancel_order).getVisibility());
        // For the row in service the call goes to axb_mobile, not change_mobile.
        assertEquals("17000000000", started(0, R.id.iv_phone));
        assertEquals("获取验证码", text(1, R.id.tv_pick_up_first));
        assertEquals("13700001111", started(1, R.id.iv_phone)); // a parcel from 110 on: the recipient
        assertEquals(ExpressbusConfirmBillAty.class.getName(), started(1, R.id.tv_pick_up_first));
        assertEquals("去评价", text(2, R.id.tv_pick_up_first));
        assertEquals(ExpressbusEvaluatingAty.class.getName(), started(2, R.id.tv_pick_up_first));
        // At 140 the action button is gone and the phone icon is invisible but keeps its space.
        assertEquals(View.GONE, view(3, R.id.tv_pick_up_first).getVisibility());
        assertEquals(View.INVISIBLE, view(3, R.id.iv_phone).getVisibility());
        assertEquals("先接他", text(4, R.id.tv_pick_up_first));
        assertTrue(view(4, R.id.tv_pick_up_first).isEnabled());
        assertEquals(View.VISIBLE, view(4, R.id.tv_can_not_contact).getVisibility());
        // The waiting order keeps an enabled pick-up-first button and a cannot-contact option, and
        // calls the number from the server data.
        assertEquals("13300006666", started(4, R.id.iv_phone));
    }

    @Test
    public void pickUpFirstPutsTheOrderInServiceAndHandsItBack() throws Exception {
        // With 201 in service, 206 is row 1, the only row that can be picked up first.
        order(201, 110).addProperty("is_service", 1);
        open(2);
        view(1, R.id.tv_pick_up_first).performClick();
        await(aty::isFinishing);
        // The screen closes with RESULT_OK and hands the picked order back in the extra order,
        // after the server has marked it in service.
        assertEquals(Activity.RESULT_OK, shadowOf(aty).getResultCode());
        assertEquals(206, ((OrdersBean) shadowOf(aty).getResultIntent().getSerializableExtra("order")).getOrder_id());
        assertEquals(1, server.state().order(206).get("is_service").getAsInt());
    }

    @Test
    public void stopThenContinueCarpooling() throws Exception {
        open(1);
        // With only 206 seeded, the toggle label starts at stop and flips to continue once the
        // server accepts the change.
        TextView carpool = aty.findViewById(R.id.tv_stop_carpooling);
        assertEquals(aty.getString(R.string.stop_carpooling), carpool.getText().toString());
        carpool.performClick();
        await(() -> carpool.getText().toString().equals(aty.getString(R.string.continue_carpooling)));
        // Stopping sets the stroke's carpooling_switch to 0 on the server; the second click
        // restores the stop label.
        assertEquals(0, server.state().stroke(501).get("carpooling_switch").getAsInt());
        carpool.performClick();
        await(() -> carpool.getText().toString().equals(aty.getString(R.string.stop_carpooling)));
    }

    /** Order 201 (in service or not) stays while the passenger of 206 cancels: a reload and its dialog. */
    private void passengerCancels(int serviceOf201, int tip, boolean closes) throws Exception {
        // serviceOf201 decides whether one order stays in service after 206 is cancelled, which
        // picks the dialog text and whether confirming closes the screen.
        order(201, 110).addProperty("is_service", serviceOf201);
        open(2);
        // The server is updated first so the reload triggered by the event no longer returns 206.
        server.state().order(206).addProperty("order_status", 8);
        EventBus.getDefault().post(new OkhttpBean("{\"status\":200,\"data\":{\"order_id\":206,\"order_status\":8}}"));
        // The one-element array lets the lambda store the dialog it found, since a lambda cannot
        // assign a local variable.
        Dialog[] dialog = new Dialog[1];
        await(() -> (dialog[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.tv_desc) != null).findFirst().orElse(null)) != null);
        assertEquals(aty.getString(tip), ((TextView) dialog[0].findViewById(R.id.tv_desc)).getText());
        // After the reload only 201 is left in the list.
        assertEquals(1, list.getAdapter().getItemCount());
        dialog[0].findViewById(R.id.tv_ensure).performClick();
        // Confirming closes the screen only when no order is in service.
        assertEquals(closes, aty.isFinishing());
    }

    @Test
    public void passengerCancelKeepsTheScreenWhileAnOrderIsInService() throws Exception {
        passengerCancels(1, R.string.passenger_cancel_order_tip1, false);
        int requests = server.http().getRequestCount();   // a later cancel reloads the list again
        EventBus.getDefault().post(new OkhttpBean("{\"status\":200,\"data\":{\"order_id\":201,\"order_status\":8}}"));
        await(() -> server.http().getRequestCount() > requests);
        // An event whose body carries status 16 leads the screen to send a broadcast aimed at the
        // app's own package.
        EventBus.getDefault().post(new OkhttpBean("{\"status\":16}"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("cn.seldenor.jzcxdriver", sent.get(sent.size() - 1).getComponent().getPackageName());
    }

    @Test
    public void passengerCancelWithNoneInServiceClosesTheScreens() throws Exception {
        passengerCancels(0, R.string.passenger_cancel_order_tip2, true);
    }

    @Test
    public void driverCancelHandsBackTheOrderOrClosesOnTheLast() throws Exception {
        // Order 201 at status 10 comes first, so 206 is row 1.
        order(201, 10);
        open(2);
        view(1, R.id.tv_cancel_order).performClick();
        // The cancel is started for result; the same intent is later passed to receiveResult so
        // the screen matches the reply to its request.
        Intent cancel = shadowOf(aty).getNextStartedActivityForResult().intent;
        CancelAty cancelAty = setup(CancelAty.class, cancel);
        ((EditText) cancelAty.findViewById(R.id.et_reason)).setText("Flat tyre");
        cancelAty.findViewById(R.id.btn_submit).performClick();
        await(cancelAty::isFinishing);
        // The reason typed on the cancel screen reaches the server as cancel_note, with
        // is_responsible set to 1.
        assertEquals("Flat tyre", server.state().order(206).get("cancel_note").getAsString());
        assertEquals(1, server.state().order(206).get("is_responsible").getAsInt());
        shadowOf(aty).receiveResult(cancel, Activity.RESULT_OK, null);
        // While another order remains, a successful cancel hands the cancelled id back in
        // cancelOrderId.
        assertEquals(206, shadowOf(aty).getResultIntent().getIntExtra("cancelOrderId", 0));

        // Taking 201 out of the stroke leaves 206 as the only row of a freshly opened screen.
        server.state().order(201).addProperty("stroke_id", 0);
        order(206, 100);
        open(1);
        view(0, R.id.tv_cancel_order).performClick();
        shadowOf(aty).receiveResult(shadowOf(aty).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(aty.isFinishing());
        // Cancelling the last order closes the screen with RESULT_CANCELED rather than handing an
        // id back.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(aty).getResultCode());
    }

    @Test
    public void cannotContactCancelsWithTheStoredPosition() throws Exception {
        // The cannot-contact cancel sends the position stored here, since no location broadcast is
        // sent in this test.
        SpUtils.put(app, "lat", "30.6331");
        SpUtils.put(app, "lon", "104.0688");
        open(1);
        view(0, R.id.tv_can_not_contact).performClick();
        ExpressbusConnectNotAty screen = setup(ExpressbusConnectNotAty.class, shadowOf(aty).getNextStartedActivity());
        screen.findViewById(R.id.btn_submit).performClick();
        await(screen::isFinishing);
        // Submitting sets 206 to order_status 8 and stores the stored latitude string unchanged as
        // cancel_lat.
        assertEquals(8, server.state().order(206).get("order_status").getAsInt());
        assertEquals("30.6331", server.state().order(206).get("cancel_lat").getAsString());
    }
}
