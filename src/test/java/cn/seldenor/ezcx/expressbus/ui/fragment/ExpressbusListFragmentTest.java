/*
 * Robolectric tests for the express-order list in MainActivity, run against a StubServer that is
 * started once for the class and reset before each test. setUp writes login, token, location and
 * api_base into SpUtils, so the list fragment polls that server. Most tests call open(), which
 * waits for the expected row count and then stops the fragment's timers, so no later poll changes
 * the rows while a test reads or clicks them. tearDown then pauses, stops and destroys the
 * activity. Helpers lay out rows at a fixed size, read row text and scan sent broadcasts.
 */
package cn.seldenor.ezcx.expressbus.ui.fragment;

import static cn.seldenor.jzcxdriver.ui.activity.StartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.client.apublic.utils.socket.OrderStateManager;
import cn.seldenor.ezcx.expressbus.ui.activity.ExpressbusOrderDetailActivity;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.jzcxdriver.ui.activity.MainActivity;
import cn.seldenor.stub.server.StubServer;

import com.cjj.MaterialRefreshLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The nearby express orders of the stand-in server, paged and grabbed. */
@RunWith(RobolectricTestRunner.class)
public class ExpressbusListFragmentTest {

    /**
     * Static so one server serves every test; reset() in setUp undoes the edits a test makes to
     * its orders.
     */
    private static StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ExpressbusListFragment fragment;
    private RecyclerView list;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server pick a free port; url() then gives the base written as api_base.
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Before
    public void setUp() throws Exception {
        // Tests change server.state() (extra orders, status 2, stroke_id 501), so the reset must
        // come first or one test's orders leak into the next.
        server.reset();
        // The app builds its requests from api_base in SpUtils, so this points every call at the
        // stub.
        SpUtils.put(app, "api_base", server.url());
        SpUtils.put(app, "isLogin", true);
        SpUtils.put(app, "uid", 1001);
        SpUtils.put(app, "token", "stub-token-1001");
        SpUtils.put(app, "lat", "30.657");
        SpUtils.put(app, "lon", "104.066");
    }

    @After
    public void tearDown() {
        // Null when no activity was built, or when theLocationRetryEndsWithTheList already
        // destroyed it and cleared the field, so destroy is not run twice.
        if (controller != null) {
            controller.pause().stop().destroy();   // ends the polling
        }
    }

    /** Opens the list, waits for the first poll's rows, then stops the polling. */
    private void open(final int rows) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        fragment = (ExpressbusListFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        list = (RecyclerView) main.findViewById(R.id.rv_expressbus);
        // The adapter is checked for null first because it may not exist before the first answer
        // arrives.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        // Stopping the timers after the first rows arrive keeps the list fixed for the assertions
        // and clicks that follow.
        fragment.stopAllTimers();
    }

    /**
     * Each copy of order 204 gets its own order_id, 300, 301 and so on; 8 copies give ids 300 to
     * 307. deepCopy keeps order 204 itself unchanged.
     */
    private void addWaitingOrders(int count) {
        for (int i = 0; i < count; i++) {
            JsonObject copy = server.state().order(204).deepCopy();
            copy.addProperty("order_id", 300 + i);
            server.state().orders().add(copy);
        }
    }

    private View row(int position) {
        // Rows have no view holders until the list is measured and laid out; 480 by 8000 px, both
        // exact, is tall enough for the positions these tests read (0 to 2).
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private boolean sent(Predicate<Intent> test) {
        // Looks through every broadcast sent so far in the test, not just the latest one.
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(test);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheNearestOrdersAndGrabsARealTimeOne() throws Exception {
        open(4);
        View first = row(0);   // order 201, about 190 m away
        assertTrue(text(first, R.id.tv_car).endsWith("5678"));
        assertEquals(R.mipmap.girl_sex, shadowOf(((ImageView) first.findViewById(R.id.iv_gender)).getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(R.string.expressbus), text(first, R.id.tv_order));
        // The expected distance of about 190 m shows as "0.2" kilometre, rounded to one decimal.
        assertEquals(app.getString(R.string.real_time_order) + " away from you 0.2" + app.getString(R.string.kilometer),
                text(first, R.id.tv_order_type));
        View parcel = row(2);   // order 202, a parcel
        assertEquals(R.mipmap.male_sex, shadowOf(((ImageView) parcel.findViewById(R.id.iv_gender)).getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(R.string.time_limit_of), text(parcel, R.id.tv_order));
        assertEquals(View.VISIBLE, parcel.findViewById(R.id.rl_article).getVisibility());

        // The hhhh view is the grab control; on a real-time order the test expects the detail
        // screen with that order's strokeId.
        first.findViewById(R.id.hhhh).performClick();
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one-element array keeps the
        // intent the lambda found for the assertions below.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ExpressbusOrderDetailActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(server.state().order(201).get("stroke_id").getAsInt(), started[0].getIntExtra("strokeId", 0));
    }

    @Test
    public void grabbingAnAppointmentAsksForARefresh() throws Exception {
        open(4);
        row(1).findViewById(R.id.hhhh).performClick();   // order 203, an appointment
        // For an appointment the grab sends a "shuaxin" broadcast instead of opening the detail
        // screen, which assertNull confirms.
        await(() -> sent(intent -> "shuaxin".equals(intent.getAction())));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aFailedGrabShowsWhyAndCloseReloads() throws Exception {
        open(4);
        // Changing order 201's stroke_id on the server after the list has loaded makes the grab
        // come back with an error, which the popup shows.
        server.state().order(201).addProperty("stroke_id", 501);
        row(0).findViewById(R.id.hhhh).performClick();
        await(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow dialog = shadowOf(app).getLatestPopupWindow();
        assertEquals("订单已被抢", text(dialog.getContentView(), R.id.tv_error_desc));
        dialog.getContentView().findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
        // Closing the popup reloads the list, and one of the four orders is no longer shown,
        // leaving 3 rows.
        await(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void pagesAppendUntilNoneIsLeftAndARefreshReplaces() throws Exception {
        // 4 waiting orders plus 8 copies make 12; the first page shows 10, and loading more
        // appends the other 2.
        addWaitingOrders(8);
        open(10);
        MaterialRefreshLayout refresh = (MaterialRefreshLayout) main.findViewById(R.id.mrl_refresh);
        refresh.autoRefreshLoadMore();
        await(() -> list.getAdapter().getItemCount() == 12);
        // Counting requests before the second load-more shows that, once nothing is left, only the
        // the_end toast appears and no request is sent.
        int requests = server.http().getRequestCount();
        refresh.autoRefreshLoadMore();
        assertEquals(app.getString(R.string.the_end), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.http().getRequestCount());
        // A refresh replaces the rows with the first page again, so the count falls back to 10
        // instead of growing.
        refresh.autoRefresh();
        await(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void tellsOfNoOrderNearOncePerRefresh() throws Exception {
        // Status 2 on every order leaves none in the list, so open waits for 0 rows.
        for (JsonElement order : server.state().orders()) {
            order.getAsJsonObject().addProperty("order_status", 2);
        }
        open(0);
        await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(app.getString(R.string.no_order_in_near), ShadowToast.getTextOfLatestToast());
        final int requests = server.http().getRequestCount();
        fragment.requestPage();   // as the next poll does
        await(() -> server.http().getRequestCount() > requests);
        // The sleep and idle let the poll's answer reach the main looper; the count staying at 1
        // shows a poll does not repeat the toast, while the pull refresh below does.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
        ((MaterialRefreshLayout) main.findViewById(R.id.mrl_refresh)).autoRefresh();
        await(() -> ShadowToast.shownToastCount() == 2);
    }

    /** Without the socket the list retries its location every second, until it is destroyed. */
    @Test
    public void theLocationRetryEndsWithTheList() throws Exception {
        // With these two settings the fragment keeps retryRunnable queued on its handler, as the
        // first assertion checks.
        SpUtils.put(app, "morderType", 1);
        OrderStateManager.getInstance().setState(0);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        fragment = (ExpressbusListFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.main_container);
        // handler and retryRunnable are private, so reflection reads them.
        Field handler = ExpressbusListFragment.class.getDeclaredField("handler");
        Field retry = ExpressbusListFragment.class.getDeclaredField("retryRunnable");
        handler.setAccessible(true);
        retry.setAccessible(true);
        // Running 2 s of main-looper time lets the retry run and post itself again, so it is still
        // queued afterwards.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(((Handler) handler.get(fragment)).hasCallbacks((Runnable) retry.get(fragment)));
        controller.pause().stop().destroy();
        // Cleared so tearDown does not destroy the activity a second time.
        controller = null;
        assertFalse(((Handler) handler.get(fragment)).hasCallbacks((Runnable) retry.get(fragment)));
    }

    @Test
    public void pollingStopsWhenTheNetworkIsGone() throws Exception {
        // No active network info makes the device look offline before the activity starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Counted before setup, so any request made while starting would show up in the final
        // comparison.
        int requests = server.http().getRequestCount();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the timer broadcast carrying a 15000 ms period, so the polling has been set up
        // before the check.
        await(() -> sent(intent -> intent.getLongExtra("cn.seldenor.jzcxdrivertimer_period", 0) == 15000L));
        // 3.5 s of real time plus a main-looper idle gives polling the chance to run; the
        // unchanged request count shows nothing was sent offline.
        Thread.sleep(3500);
        ShadowLooper.idleMainLooper();
        assertEquals(requests, server.http().getRequestCount());
    }
}
