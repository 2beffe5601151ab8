/*
 * Tests OrderPushManager under Robolectric against one StubServer shared by the class and reset
 * before each test. The long-connection host and two ports are stored in SpUtils first. Tests
 * drive the manager through package-prefixed broadcasts, EventBus posts of OkhttpBean, and
 * setLocation. They observe it through the broadcasts and started activities Robolectric records,
 * and through the server's state and request counts. Two tests swap in MockWebServer instances,
 * either to capture the raw socket messages or to script the HTTP answers. tearDown destroys
 * whatever list activity and manager a test created.
 */
package cn.seldenor.ezcx.client.apublic.utils.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;

import cn.seldenor.ezcx.client.apublic.model.entity.GetPriceBean;
import cn.seldenor.ezcx.client.apublic.model.entity.OkhttpBean;
import cn.seldenor.ezcx.client.apublic.model.entity.OrderListBean;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.jzcxdriver.ui.activity.MainActivity;
import cn.seldenor.jzcxdriver.ui.activity.PopGrabOrderActivity;
import cn.seldenor.stub.server.PushRoutes;
import cn.seldenor.stub.server.StubServer;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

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
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;

/** OrderPushManager: pushes over the long connections, the repeating socket_update, the polling the list starts. */
@RunWith(RobolectricTestRunner.class)
public class OrderPushManagerTest {

    /**
     * Action names and extra keys are this package name followed directly by a suffix, as in APP +
     * "socket_update".
     */
    private static final String APP = "cn.seldenor.jzcxdriver";
    /**
     * Static so one server serves the whole class; reset() in setUp clears what earlier tests left
     * behind.
     */
    private static StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private OrderPushManager manager;
    private ActivityController<MainActivity> list;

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
        SpUtils.put(app, "api_base", server.url());
        SpUtils.put(app, "uid", 1001);
        SpUtils.put(app, "token", "stub-token-1001");
        // The manager reads the socket host and both ports from these keys. Tests that need other
        // sockets overwrite the ports.
        SpUtils.put(app, "wokerman_host", "127.0.0.1");
        SpUtils.put(app, "wokerman_port", String.valueOf(server.port()));
        SpUtils.put(app, "socket_send_orders_port", String.valueOf(server.sendOrdersPort()));
    }

    @After
    public void tearDown() {
        if (list != null) {
            list.pause().stop().destroy();
        }
        if (manager != null) {
            manager.destroy();
        }
    }

    private static void await(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * getNextStartedActivity removes the Intent it returns, so the array carries that Intent out
     * of the lambda instead of fetching it twice.
     */
    private Intent awaitStarted(long millis) throws Exception {
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, millis);
        return started[0];
    }

    /** A copy of the broadcasts so far: the sockets' threads send theirs while a test reads them. */
    private Intent[] broadcasts() {
        return shadowOf(app).getBroadcastIntents().toArray(new Intent[0]);
    }

    private boolean sent(String action) {
        for (Intent intent : broadcasts()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private boolean connected() {
        for (Intent intent : broadcasts()) {
            // Counts as connected only for a socket_state_change broadcast whose socket_change
            // extra is 1; a missing extra reads as 0.
            if ((APP + "socket_state_change").equals(intent.getAction()) && intent.getIntExtra(APP + "socket_change", 0) == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the broadcast the manager listens for, with serviceType, timer_period and an optional
     * GetPriceBean under APP-prefixed keys. It then runs the looper so the receiver has handled it
     * before the test goes on.
     */
    private void send(String action, int serviceType, long period, GetPriceBean bean) {
        Intent intent = new Intent(APP + action).setPackage(APP);
        intent.putExtra(APP + "serviceType", serviceType);
        intent.putExtra(APP + "timer_period", period);
        intent.putExtra(APP + "GetPriceBean", bean);
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    private void foreground(boolean on) {
        app.sendBroadcast(new Intent(APP + "foreground_state").setPackage(APP).putExtra(APP + "is_foreground", on));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aDispatchPushedOnTheSocketOpensTheOrderPopup() throws Exception {
        manager = new OrderPushManager(app);
        // Waits until the manager has announced a connection and the server sees a client on its
        // ORDERS socket, so the dispatch below has a listener.
        await(() -> connected() && server.connected(StubServer.ORDERS) > 0, 5000);
        int strokeId = PushRoutes.dispatch(server, 201, 1001);

        Intent popup = awaitStarted(5000);
        // A dispatch on the socket must start PopOrderActivity with the new stroke id and order
        // id, and must also broadcast socket_notify.
        assertEquals(APP + ".ui.activity.PopOrderActivity", popup.getComponent().getClassName());
        assertEquals(strokeId, popup.getIntExtra("strokeId", 0));
        assertEquals(201, popup.getIntExtra("orderId", 0));
        assertTrue(sent(APP + "socket_notify"));
    }

    @Test
    public void connectsOnceTheServerIsConfigured() throws Exception {
        // With an empty host the state stays 0. Once the host is set, advancing the looper by 5
        // seconds lets the manager try again and reach state 1.
        SpUtils.put(app, "wokerman_host", "");
        manager = new OrderPushManager(app);
        assertEquals(0, OrderStateManager.getInstance().getState());
        SpUtils.put(app, "wokerman_host", "127.0.0.1");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        await(() -> OrderStateManager.getInstance().getState() == 1, 5000);
    }

    @Test
    public void noPopupOnceThePassengerIsReachedOrWithoutAStroke() throws Exception {
        manager = new OrderPushManager(app);
        await(() -> connected() && server.connected(StubServer.ORDERS) > 0, 5000);
        // Order 206 gets stroke_status 100, and the second post has stroke 0. Together the two
        // posts must cause exactly one request and start no activity within 300 ms.
        server.state().order(206).addProperty("stroke_status", 100);
        int before = server.http().getRequestCount();
        EventBus.getDefault().post(new OkhttpBean("{\"status\":200,\"data\":{\"stroke_id\":501,\"order_id\":206}}"));
        EventBus.getDefault().post(new OkhttpBean("{\"status\":200,\"data\":{\"stroke_id\":0,\"order_id\":201}}"));
        await(() -> server.http().getRequestCount() == before + 1, 5000);
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void status16SendsTheForceOfflineBroadcast() {
        manager = new OrderPushManager(app);
        // Status 16 must send an explicit FORCE_OFFLINE broadcast to ForceOfflineReceiver. No
        // looper pump precedes the check, so the broadcast is sent during the post, and the loop
        // keeps the last recorded broadcast that has a component.
        EventBus.getDefault().post(new OkhttpBean("{\"status\":16,\"error_desc\":\"offline\"}"));
        Intent offline = null;
        for (Intent intent : broadcasts()) {
            if (intent.getComponent() != null) {
                offline = intent;
            }
        }
        assertEquals(APP + ".FORCE_OFFLINE", offline.getAction());
        assertEquals(APP + ".receiver.ForceOfflineReceiver", offline.getComponent().getClassName());
    }

    @Test
    public void socketUpdateRepeatsOverTheSocketItsMethodNames() throws Exception {
        // CopyOnWriteArrayList because MockWebServer threads add messages while the test reads the
        // sizes.
        List<String> first = new CopyOnWriteArrayList<>();
        List<String> second = new CopyOnWriteArrayList<>();
        MockWebServer one = socketServer(first);
        MockWebServer two = socketServer(second);
        SpUtils.put(app, "wokerman_port", String.valueOf(one.getPort()));
        SpUtils.put(app, "socket_send_orders_port", String.valueOf(two.getPort()));
        try {
            manager = new OrderPushManager(app);
            manager.setLocation(30.7, 104.1);
            GetPriceBean bean = new GetPriceBean();
            bean.setMethod("DriverSocket");
            bean.setContent(new GetPriceBean.ContentBean());
            // DriverSocket with period 200 must repeat on the second port's socket. At least three
            // messages arrive there, the first carrying lat 30.7 from setLocation, and none on the
            // first port.
            send("socket_update", 2, 200L, bean);
            await(() -> second.size() >= 3, 5000);
            assertTrue(second.get(0).contains("\"lat\":30.7"));
            assertTrue(first.isEmpty());

            bean.setMethod("isReceiving");
            // isReceiving with period 0 sends one message on the first socket and stops the
            // repeat, so after 600 ms neither list has grown.
            send("socket_update", 2, 0L, bean);
            await(() -> first.size() == 1, 5000);
            int repeats = second.size();
            Thread.sleep(600);
            assertEquals(1, first.size());
            assertEquals(repeats, second.size());
        } finally {
            manager.destroy();
            manager = null;
            one.shutdown();
            two.shutdown();
        }
    }

    /**
     * The server upgrades its first request to a WebSocket, records each text message, and answers
     * a close with the same code.
     */
    private static MockWebServer socketServer(final List<String> received) throws Exception {
        MockWebServer socket = new MockWebServer();
        socket.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                received.add(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
            }
        }));
        socket.start();
        return socket;
    }

    /** The list, finding the network gone, hands the polling over; the polled nearest order pops up and is grabbed. */
    @Test
    public void theListWithoutNetworkStartsThePollingAndThePolledOrderIsGrabbed() throws Exception {
        // isLogin true makes MainActivity show the order list instead of routing to the login
        // screen.
        SpUtils.put(app, "isLogin", true);
        manager = new OrderPushManager(app);
        manager.setLocation(30.657, 104.068);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        // With no active network the list must broadcast auto_refresh_list. The network is
        // restored after that broadcast and before the wait for the popup.
        network.setActiveNetworkInfo(null);
        list = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> sent(APP + "auto_refresh_list"), 5000);
        network.setActiveNetworkInfo(connected);

        Intent popup = awaitStarted(8000);
        // Class name and serviceType are joined so one assertion checks both: PopGrabOrderActivity
        // for type 2, carrying order 201.
        assertEquals(PopGrabOrderActivity.class.getName() + " 2", popup.getComponent().getClassName() + " " + popup.getIntExtra("serviceType", 0));
        assertEquals(201, ((OrderListBean.DataBean.OrdersBean) popup.getParcelableExtra("dataBean")).getOrder_id());
        PopGrabOrderActivity grab = Robolectric.buildActivity(PopGrabOrderActivity.class, popup).setup().get();
        grab.findViewById(R.id.grab_button).performClick();
        await(grab::isFinishing, 5000);
        // The grab must place order 201 in stroke 501 on the server.
        assertEquals(501, server.state().order(201).get("stroke_id").getAsInt());
    }

    /** An answer without data (an expired token) leaves the polling going; a parcel keeps its fields in the Intent. */
    @Test
    public void pollingOutlivesAnAnswerWithoutDataAndAPolledParcelKeepsItsFields() throws Exception {
        MockWebServer api = new MockWebServer();
        // The first answer has status 16 and no data; the second holds one parcel order. A popup
        // therefore shows that polling continued past the first answer.
        api.enqueue(new MockResponse().setBody("{\"status\":16,\"error_desc\":\"token expired\"}"));
        api.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":{\"orders\":[{\"order_id\":7,\"is_parcel\":1,"
                + "\"parcel_description\":\"文件一份\",\"recipient_info\":\"张三 13700001111\"}]}}"));
        api.start();
        try {
            SpUtils.put(app, "api_base", api.url("/api/").toString());
            manager = new OrderPushManager(app);
            foreground(false);
            send("auto_refresh_list", 2, 200L, null);
            Intent popup = awaitStarted(8000);
            // takeRequest returns the first recorded request, so the polling request must have
            // gone to the nearbyorder path.
            assertEquals("/api/express/nearbyorder", api.takeRequest().getPath());
            Parcel parcel = Parcel.obtain();
            ((OrderListBean.DataBean.OrdersBean) popup.getParcelableExtra("dataBean")).writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            OrderListBean.DataBean.OrdersBean copy = OrderListBean.DataBean.OrdersBean.CREATOR.createFromParcel(parcel);
            assertEquals("7 1 文件一份 张三 13700001111", copy.getOrder_id() + " " + copy.getIs_parcel() + " "
                    + copy.getParcel_description() + " " + copy.getRecipient_info());
        } finally {
            manager.destroy();
            manager = null;
            api.shutdown();
        }
    }

    @Test
    public void aPolledTailoredOrderIsCopiedIntoTheExpressBean() throws Exception {
        manager = new OrderPushManager(app);
        manager.setLocation(30.657, 104.068);
        foreground(false);
        // Polling for type 3 with period 1000. The popup must carry type 3 and order 205, with the
        // origin, destination and offer price copied into the OrdersBean.
        send("auto_refresh_list", 3, 1000L, null);
        Intent popup = awaitStarted(8000);
        OrderListBean.DataBean.OrdersBean order = popup.getParcelableExtra("dataBean");
        assertEquals(3, popup.getIntExtra("serviceType", 0));
        assertEquals(205, order.getOrder_id());
        assertEquals("太古里", order.getOrigin());
        assertEquals("环球中心", order.getDestination());
        assertEquals("35", order.getOffer_price());
    }
}
