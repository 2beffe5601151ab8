/*
 * Drives the after-sales screens under Robolectric against a StubServer that is started fresh for
 * each test. The API base, uid and token are stored in SpUtils before a screen opens. Each test
 * fills in the form and presses submit. It then reads what the server recorded, through
 * server.state() or the request count, and checks the latest toast and whether the screen
 * finished. Replies reach a screen only when the main looper runs, so await pumps it while
 * polling.
 */
package cn.seldenor.ezcx.client.apublic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import cn.seldenor.ezcx.client.apublic.R;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.stub.server.StubServer;

import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The after-sales screens against the stand-in server (driver 1001, order 206 in stroke 501). */
@RunWith(RobolectricTestRunner.class)
public class AftersalesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port; its url is stored as api_base so the screens'
        // requests go to it.
        server = StubServer.start(0);
        SpUtils.put(app, "api_base", server.url());
        SpUtils.put(app, "uid", 1001);
        SpUtils.put(app, "token", "stub-token-1001");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Each screen receives order_id and stroke_id extras. setup() runs the activity through
     * creation to resumed, so the form and any first request are in place.
     */
    private <T extends Activity> T open(Class<T> type, int orderId, int strokeId) {
        Intent intent = new Intent(app, type).putExtra("order_id", orderId).putExtra("stroke_id", strokeId);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Fails after 5 seconds. Each round runs pending main-looper tasks and sleeps 10 ms so replies
     * from other threads can arrive.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void submit(Activity activity) {
        activity.findViewById(R.id.btn_submit).performClick();
    }

    /**
     * Returns the last record in the named server list, which is the one the latest submit added.
     * It throws if the list is empty.
     */
    private JsonObject last(String list) {
        return server.state().list(list).get(server.state().list(list).size() - 1).getAsJsonObject();
    }

    @Test
    public void appealIsSentAndTheScreenCloses() throws Exception {
        // rb_type_two should arrive as appeal_type 2, and clicking cb_ans as ans 1.
        AppealAty aty = open(AppealAty.class, 206, 501);
        ((RadioGroup) aty.findViewById(R.id.rg_type)).check(R.id.rb_type_two);
        aty.findViewById(R.id.cb_ans).performClick();
        type(aty, R.id.et_content, "He asked me to cancel");
        submit(aty);
        await(aty::isFinishing);
        JsonObject appeal = last("appeals");
        assertEquals(206, appeal.get("order_id").getAsInt());
        assertEquals(2, appeal.get("appeal_type").getAsInt());
        assertEquals(1, appeal.get("ans").getAsInt());
        assertEquals("He asked me to cancel", appeal.get("content").getAsString());
    }

    @Test
    public void appealAnsweredWithAnErrorIsSilent() throws Exception {
        AppealAty aty = open(AppealAty.class, 201, 0); // not the driver's order: status 400
        ((RadioGroup) aty.findViewById(R.id.rg_type)).check(R.id.rb_type_one);
        type(aty, R.id.et_content, "x");
        submit(aty);
        // After the single request, the looper is pumped for another 500 ms so a late finish or
        // toast would show before the test asserts that neither happened.
        await(() -> server.http().getRequestCount() == 1);
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertFalse(aty.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void complaintIsSentWithScoreAndReasonAsTip() throws Exception {
        ComplainAty aty = open(ComplainAty.class, 206, 501);
        ((RadioGroup) aty.findViewById(R.id.rg_type)).check(R.id.rb_type_three);
        type(aty, R.id.et_content, "Scratched the seat");
        submit(aty);
        // The first submit has no rating and is refused with as_score_empty; the rating of 2 is
        // set before the second submit.
        assertEquals(aty.getString(R.string.as_score_empty), ShadowToast.getTextOfLatestToast());
        ((RatingBar) aty.findViewById(R.id.rb_score)).setRating(2);
        submit(aty);
        await(aty::isFinishing);
        JsonObject complaint = last("complaints");
        assertEquals(3, complaint.get("type").getAsInt());
        assertEquals(2, complaint.get("score").getAsInt());
        // The tip sent is the text of the chosen type's label, as_complain_type_three, not a
        // number.
        assertEquals(aty.getString(R.string.as_complain_type_three), complaint.get("tip").getAsString());
        assertEquals("Scratched the seat", complaint.get("content").getAsString());
    }

    @Test
    public void contactRefusesAnEmptyNameThenSendsWithTheOrderNumber() throws Exception {
        ContactCustomerAty aty = open(ContactCustomerAty.class, 206, 501);
        type(aty, R.id.et_content, "The app lost my fee");
        submit(aty);
        assertEquals(aty.getString(R.string.as_name_empty), ShadowToast.getTextOfLatestToast());
        // Zero requests shows that the empty-name check runs before any network call.
        assertEquals(0, server.http().getRequestCount());
        type(aty, R.id.et_name, "Wang");
        submit(aty);
        await(aty::isFinishing);
        JsonObject contact = last("contacts");
        assertEquals("Wang", contact.get("name").getAsString());
        // The order id 206 is sent as the string field number.
        assertEquals("206", contact.get("number").getAsString());
        assertEquals("The app lost my fee", contact.get("content").getAsString());
    }

    @Test
    public void cancelHandsBackAccuracyWhileOrdersRemainThenCancelsTheLast() throws Exception {
        // Adding order 201 to stroke 501 gives the stroke two orders, so the screen shows two
        // order buttons.
        server.state().order(201).addProperty("stroke_id", 501);
        CancelTwoAty aty = open(CancelTwoAty.class, 206, 501);
        RadioGroup orders = (RadioGroup) aty.findViewById(R.id.rg_orders);
        await(() -> orders.getChildCount() == 2);
        ((RadioGroup) aty.findViewById(R.id.rg_reason)).check(R.id.rb_reason_two);
        submit(aty);
        // A reason without a choice of whose fault it is gets the as_whose_empty toast.
        assertEquals(aty.getString(R.string.as_whose_empty), ShadowToast.getTextOfLatestToast());
        ((RadioGroup) aty.findViewById(R.id.rg_whose)).check(R.id.rb_passengers);
        submit(aty);
        // The first cancel removes order 206 from the list and keeps the screen open.
        // rb_passengers is recorded as accuracy 2, with order_status 8 and the chosen reason's
        // text.
        await(() -> orders.getChildCount() == 1);
        assertEquals(aty.getString(R.string.as_cancelled_passengers), ShadowToast.getTextOfLatestToast());
        JsonObject cancelled = server.state().order(206);
        assertEquals(8, cancelled.get("order_status").getAsInt());
        assertEquals(2, cancelled.get("accuracy").getAsInt());
        assertEquals(aty.getString(R.string.as_cancel_reason_two), cancelled.get("cancel_reason").getAsString());
        assertFalse(aty.isFinishing());

        // The last order: its choice is made already, a typed reason goes before the chosen one.
        type(aty, R.id.et_reason, "Flat tyre");
        ((RadioGroup) aty.findViewById(R.id.rg_whose)).check(R.id.rb_mine);
        submit(aty);
        await(aty::isFinishing);
        // Cancelling the last order sets RESULT_OK, finishes the screen and stores the typed
        // reason on order 201.
        assertEquals(Activity.RESULT_OK, shadowOf(aty).getResultCode());
        assertEquals("Flat tyre", server.state().order(201).get("cancel_reason").getAsString());
        assertEquals(8, server.state().order(201).get("order_status").getAsInt());
    }

    @Test
    public void passengerListFailureIsToasted() throws Exception {
        // Stroke 999 is not on the server, so the screen shows the server's error_desc as a toast
        // and adds no order buttons.
        CancelTwoAty aty = open(CancelTwoAty.class, 206, 999);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("行程不存在", ShadowToast.getTextOfLatestToast()); // the server's error_desc
        assertEquals(0, ((RadioGroup) aty.findViewById(R.id.rg_orders)).getChildCount());
    }
}
