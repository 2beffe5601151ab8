/*
 * Tests the driver's rating screen, ExpressbusEvaluatingAty, and the finish page,
 * ExpressbusEvaluateFinishAty, against a fresh StubServer per test. setUp seeds that server with
 * stroke 7, owned by uid 1001, and attaches orders 201 and 202 to it. Screens are launched through
 * Robolectric with the extras mPassengerStroke, mStrokeId and ongoing. Assertions read the
 * activity's fields, the order JSON the server stored and the next started activity. Loading is
 * asynchronous, so await polls a condition while pumping the main looper.
 */
package cn.seldenor.ezcx.expressbus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.model.entity.OrdersBean;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.stub.server.StubServer;

import com.google.gson.Gson;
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

/** The driver rates a passenger; then the stroke's passengers on the finish page. */
@RunWith(RobolectricTestRunner.class)
public class ExpressbusEvaluatingAtyTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, shut down in tearDown, keeps comments and status changes from
        // leaking between tests.
        server = StubServer.start(0);
        SpUtils.put(app, "api_base", server.url());
        // The screens read uid and token from the same preferences the server expects.
        SpUtils.put(app, "uid", 1001);
        SpUtils.put(app, "token", "stub-token-1001");
        JsonObject stroke = new JsonObject();
        stroke.addProperty("stroke_id", 7);
        stroke.addProperty("uid", 1001);
        stroke.addProperty("service_type", 2);
        // Status 133 is set on the stroke and on both of its orders, so they agree.
        stroke.addProperty("stroke_status", 133);
        stroke.addProperty("carpooling_switch", 0);
        server.state().strokes().add(stroke);
        // Links orders 201 and 202 to stroke 7; the first test shows 201 is the one the screen
        // picks.
        for (int orderId : new int[]{201, 202}) {
            server.state().order(orderId).addProperty("stroke_id", 7);
            server.state().order(orderId).addProperty("stroke_status", 133);
        }
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Up to 500 rounds of 10 ms plus a looper idle. On timeout it returns quietly and the
     * following assertion reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A null order makes the screen load the stroke's passenger itself. The ongoing flag decides
     * where back leads, as the back test shows.
     */
    private ExpressbusEvaluatingAty open(OrdersBean order, int ongoing) {
        Intent intent = new Intent(app, ExpressbusEvaluatingAty.class).putExtra("mPassengerStroke", order)
                .putExtra("mStrokeId", 7).putExtra("ongoing", ongoing);
        return Robolectric.buildActivity(ExpressbusEvaluatingAty.class, intent).setup().get();
    }

    /**
     * Sends a down and an up at the row's centre so the list's own touch handling registers the
     * tap. The row must already be laid out, or findViewByPosition returns null.
     */
    private void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ratesTheStrokesPassengerWithTheChosenLabels() throws Exception {
        // No order extra is passed, so the screen fetches stroke 7's orders and settles on 201.
        ExpressbusEvaluatingAty activity = open(null, 0);
        await(() -> activity.order != null);
        assertEquals(201, activity.order.getOrder_id());
        assertEquals("5678", activity.phoneView.getText().toString());
        int[] tiles = {R.string.evaluating_content_one, R.string.evaluating_content_two, R.string.evaluating_content_three,
                R.string.evaluating_content_four, R.string.evaluating_content_five, R.string.evaluating_content_six};
        for (int i = 0; i < 6; i++) {
            assertEquals(app.getString(tiles[i]), activity.evaluateItems.get(i).getTitle());
        }

        // Tiles 0, 2 and 3 are tapped, then 3 again, which turns it back off. That leaves 0 and 2
        // selected.
        tap(activity.evaluatingList, 0);
        tap(activity.evaluatingList, 2);
        tap(activity.evaluatingList, 3);
        tap(activity.evaluatingList, 3);
        assertTrue(activity.evaluateItems.get(2).isOnclick());
        assertFalse(activity.evaluateItems.get(3).isOnclick());
        activity.remarkInput.setText("on time");
        // The stars were never touched, yet rank 5 is stored, so the screen starts at five stars.
        activity.commitButton.performClick();
        await(activity::isFinishing);

        JsonObject comment = server.state().order(201).getAsJsonObject("comment");
        assertEquals(1, comment.get("is_driver").getAsInt());
        assertEquals(5, comment.get("rank").getAsInt());
        assertEquals("on time", comment.get("content").getAsString());
        // Labels are joined with "," in list order: tile one, then tile three.
        assertEquals(app.getString(R.string.evaluating_content_one) + "," + app.getString(R.string.evaluating_content_three),
                comment.get("label").getAsString());
        // Finishing the rating opens the finish page with flag 0.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ExpressbusEvaluateFinishAty.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("flag", -1));
    }

    @Test
    public void starsHideOrShowTheLabelsAndZeroIsRefused() throws Exception {
        // Building the order from the server's own JSON makes the intent extra match the stored
        // fields.
        OrdersBean order = new Gson().fromJson(server.state().order(202), OrdersBean.class);
        ExpressbusEvaluatingAty activity = open(order, 0);
        assertEquals(View.VISIBLE, activity.evaluateLayout.getVisibility());
        // Clicking each star in turn: four and five stars show the label tiles, one to three hide
        // them.
        for (int stars = 1; stars <= 5; stars++) {
            activity.ratingBar.getChildAt(stars - 1).performClick();
            assertEquals(stars, activity.starLevel);
            assertEquals(stars >= 4 ? View.VISIBLE : View.GONE, activity.evaluateLayout.getVisibility());
        }
        activity.ratingBar.getChildAt(2).performClick();
        assertEquals(app.getString(R.string.evaluating_three), activity.ratingRemarkView.getText().toString());

        // Zero is written to the field directly. The commit is refused with a toast, and since the
        // order came in the intent, no request at all reaches the server.
        activity.starLevel = 0;
        activity.commitButton.performClick();
        assertEquals(app.getString(R.string.please_select_the_rating_star), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.http().getRequestCount());
    }

    @Test
    public void submitWithoutALoadedOrderSendsNothing() throws Exception {
        // Stroke 99 is not in the server state, so loading fails with a toast and no order is set.
        ExpressbusEvaluatingAty activity = Robolectric.buildActivity(ExpressbusEvaluatingAty.class,
                new Intent(app, ExpressbusEvaluatingAty.class).putExtra("mStrokeId", 99)).setup().get();
        await(() -> ShadowToast.getTextOfLatestToast() != null);   // the stroke is not the driver's
        activity.commitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The one request is the failed load; the commit adds none and the screen stays open.
        assertEquals(1, server.http().getRequestCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backReturnsToTheTripWhenOngoingElseClosesTheScreens() {
        // With ongoing 1, back finishes and reopens the trip screen for stroke 7.
        ExpressbusEvaluatingAty ongoing = open(null, 1);
        ongoing.findViewById(R.id.hl_back).performClick();
        assertTrue(ongoing.isFinishing());
        Intent trip = shadowOf(app).getNextStartedActivity();
        assertEquals(ExpressbusOrderDetailActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals(7, trip.getIntExtra("strokeId", 0));

        // With ongoing 0, back finishes without starting anything.
        ExpressbusEvaluatingAty done = open(null, 0);
        done.findViewById(R.id.hl_back).performClick();
        assertTrue(done.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void finishPageShowsTheFirstPassengerAndATapOpensAnUnratedOnesEvaluation() throws Exception {
        // Order 201 moves to 140 and is shown as rated. Order 202 stays at 133, so tapping its
        // avatar opens its evaluation and closes the finish page.
        server.state().order(201).addProperty("stroke_status", 140);
        Intent intent = new Intent(app, ExpressbusEvaluateFinishAty.class).putExtra("mStrokeId", 7).putExtra("flag", 0);
        ExpressbusEvaluateFinishAty page = Robolectric.buildActivity(ExpressbusEvaluateFinishAty.class, intent).setup().get();
        TextView route = (TextView) page.findViewById(R.id.tv_passenger_route);
        await(() -> route.length() > 0);
        assertEquals("天府广场 - 春熙路", route.getText().toString());
        assertEquals(app.getString(R.string.tripend_rated), ((TextView) page.findViewById(R.id.tv_passenger_state)).getText().toString());
        // Showing the finish page starts no other screen on its own.
        assertNull(shadowOf(app).getNextStartedActivity());

        RecyclerView row = (RecyclerView) page.findViewById(R.id.rv_passengers);
        // The idle lets the list lay out its rows before row 1 is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        row.getLayoutManager().findViewByPosition(1).findViewById(R.id.passenger_avator).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ExpressbusEvaluatingAty.class.getName(), next.getComponent().getClassName());
        assertEquals(202, ((OrdersBean) next.getSerializableExtra("mPassengerStroke")).getOrder_id());
        assertTrue(page.isFinishing());
    }
}
