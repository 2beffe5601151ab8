/*
 * Tests ExpressbusApi in two ways. The first test points the "api_base" preference at a StubServer
 * and checks the parsed answers for paging nearby orders, grabbing an order twice and using a bad
 * token. The second points "api_base" at a MockWebServer and queues one canned {"status":200}
 * reply per call. It then checks each recorded request's method, path and JSON keys, including
 * which keys are left out for empty or null arguments. Each test writes "api_base" before its
 * first call. Both tests rely on await, which subscribes and pumps the Robolectric main looper so
 * that answers posted there are delivered.
 */
package cn.seldenor.ezcx.expressbus.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.seldenor.ezcx.client.apublic.model.entity.BaseBean;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.expressbus.bean.ExpressbusListBean;
import cn.seldenor.ezcx.expressbus.bean.GrabOrderBean;
import cn.seldenor.stub.server.StubServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;
import rx.Subscriber;

/** ExpressbusApi's calls, against the stand-in server and, for their bodies, MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class ExpressbusApiTest {

    /**
     * Token sent with uid 1001 in the first test; the call made with "stale" instead comes back
     * with status 16.
     */
    private static final String TOKEN = "stub-token-1001";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One shared instance from getInstance serves every call in both tests.
     */
    private final ExpressbusApi api = ExpressbusApi.getInstance();

    /** Subscribes and runs the main looper until the answer (or the failure) arrives. */
    private static Object await(Observable<?> call) throws InterruptedException {
        // A one-slot array lets the anonymous subscriber hand back either the answer or the
        // Throwable. On failure the caller's cast therefore throws ClassCastException.
        final Object[] result = new Object[1];
        call.subscribe(new Subscriber<Object>() {
            public void onCompleted() {
            }

            public void onError(Throwable throwable) {
                result[0] = throwable;
            }

            public void onNext(Object answer) {
                result[0] = answer;
            }
        });
        // Up to 500 rounds of a 10 ms sleep plus a looper idle, about 5 s in all. It stops at the
        // first non-null value and returns null if nothing arrived.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void nearbyOrdersAndGrabAgainstTheStandInServer() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            SpUtils.put(app, "api_base", server.url());
            // Page 1 with two per page leaves getMore at 2, and page 2 leaves it at 0, so the last
            // two arguments act as page and page size.
            ExpressbusListBean page1 = (ExpressbusListBean) await(api.getNearbyOrders(1001, TOKEN, "30.657", "104.066", 1, 2));
            assertEquals(200, page1.getStatus());
            // Nearest first: 201 (about 190 m), then 203 (about 920 m); two more wait.
            assertEquals(201, page1.getData().getOrders().get(0).getOrder_id());
            assertEquals(203, page1.getData().getOrders().get(1).getOrder_id());
            assertEquals(2, page1.getData().getMore());
            ExpressbusListBean page2 = (ExpressbusListBean) await(api.getNearbyOrders(1001, TOKEN, "30.657", "104.066", 2, 2));
            assertEquals(0, page2.getData().getMore());

            GrabOrderBean grab = (GrabOrderBean) await(api.grabOrder(1001, TOKEN, 201, "hw", "imsi", "imei", "天府广场", "30.657", "104.066"));
            assertEquals(200, grab.getStatus());
            assertEquals(501, grab.getData().getStroke_id());
            // Grabbing order 201 a second time is answered with 400 even though the first grab
            // succeeded.
            GrabOrderBean again = (GrabOrderBean) await(api.grabOrder(1001, TOKEN, 201, "hw", "imsi", "imei", "", "0", "0"));
            assertEquals(400, again.getStatus());
            // Only BaseBean's status is read here, because the stale token's reply carries no list
            // data.
            BaseBean offline = (BaseBean) await(api.getNearbyOrders(1001, "stale", "30.657", "104.066", 1, 2));
            assertEquals(16, offline.getStatus());
        } finally {
            server.shutdown();
        }
    }

    /** The path and the JSON body of the request a call sends. */
    private JsonObject sent(MockWebServer server, String path, Observable<?> call) throws Exception {
        // Each sent() queues exactly one reply before its call, so replies and requests stay
        // paired one to one across the test.
        server.enqueue(new MockResponse().setBody("{\"status\":200}"));
        await(call);
        // takeRequest returns null after 5 s with no request, and the next line then throws.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/api/" + path, request.getPath());
        return JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
    }

    @Test
    public void callsPostTheirKeysToTheirPaths() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        try {
            // The base ends in "/api/", so every recorded path is "/api/" followed by the call's
            // relative path.
            SpUtils.put(app, "api_base", server.url("/api/").toString());

            // Empty content and a null label are both dropped from the body, while is_driver still
            // arrives as 1.
            JsonObject comment = sent(server, "comments/ordercomments", api.submitComment(7, "t", 9, 1, 5, "", null));
            assertEquals(1, comment.get("is_driver").getAsInt());
            assertFalse(comment.has("content") || comment.has("label"));
            comment = sent(server, "comments/ordercomments", api.submitComment(7, "t", 9, 1, 5, "好", "准时"));
            assertEquals("准时", comment.get("label").getAsString());

            // With last argument 1, is_responsible is sent and the empty note is dropped. With 2,
            // is_responsible is dropped and the note "late" is sent.
            JsonObject cancel = sent(server, "express/cancelorder", api.cancelOrder(7, "t", 9, 1, "", 1));
            assertEquals(1, cancel.get("is_responsible").getAsInt());
            assertFalse(cancel.has("note"));
            cancel = sent(server, "express/cancelorder", api.cancelOrder(7, "t", 9, 1, "late", 2));
            assertFalse(cancel.has("is_responsible"));
            assertEquals("late", cancel.get("note").getAsString());

            // Null coordinates are kept as JSON null under lat and lon, yet a null note is left
            // out.
            JsonObject noContact = sent(server, "express/cancelOrderNoContact", api.cancelOrderNoContact(7, "t", 9, 1, null, null, null));
            assertTrue(noContact.has("lat") && noContact.get("lat").isJsonNull() && noContact.has("lon"));
            assertFalse(noContact.has("note"));

            // The grab sends platform "android" and puts address and coordinates under
            // receive_order_* keys, never under plain lat or address.
            JsonObject grab = sent(server, "express/competitionorder", api.grabOrder(7, "t", 9, "h", "s", "e", "addr", "1.5", "2.5"));
            assertEquals("android", grab.get("platform").getAsString());
            assertEquals("addr", grab.get("receive_order_address").getAsString());
            assertEquals("1.5", grab.get("receive_order_lat").getAsString());
            assertFalse(grab.has("lat") || grab.has("address"));

            // Coordinates passed as doubles arrive as JSON numbers; the code stays a string.
            JsonObject parcel = sent(server, "express/receive-parcel", api.receiveParcel(7, "t", 9, 30.5, 104.5, "addr", "1234"));
            assertTrue(parcel.get("lat").getAsJsonPrimitive().isNumber());
            assertEquals("1234", parcel.get("code").getAsString());

            // The middle amount 2 comes back as toll_fee 2.0.
            JsonObject fees = sent(server, "express/gathering", api.submitGathering(7, "t", 9, 1.5, 2, 3));
            assertEquals(2.0, fees.get("toll_fee").getAsDouble(), 0);
            assertEquals("X1", sent(server, "express/forward-parcel", api.forwardParcel(7, "t", 9, "X1"))
                    .get("express_single_number").getAsString());
        } finally {
            server.shutdown();
        }
    }
}
