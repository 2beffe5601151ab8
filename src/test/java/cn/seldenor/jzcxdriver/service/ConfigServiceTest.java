/*
 * Tests ConfigService, which requests the server's config on a background thread that sleeps
 * between requests and stores the values in SpUtils. Tests start it through Robolectric and wait
 * on the main looper, where the answers arrive. After each test stopPolling clears the private
 * running flag and interrupts the sleeping thread, so no polling thread outlives the test. The
 * tests cover the values stored from a StubServer, a second start not adding a thread, and answers
 * other than status 200 being ignored until the next request.
 */
package cn.seldenor.jzcxdriver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.stub.server.StubServer;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** ConfigService asks the server's config and keeps the eight values. */
@RunWith(RobolectricTestRunner.class)
public class ConfigServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ConfigService service;

    private void startService() {
        // Creates the service and delivers one start with flags 0 and start id 1; get() returns
        // the instance for stopPolling.
        service = Robolectric.buildService(ConfigService.class, new Intent()).create().startCommand(0, 1).get();
    }

    /** Runs the main looper (where answers arrive) until done, at most 5 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms give about 5 s; on timeout it just returns, so callers assert the
        // result afterwards.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String awaitStored(String key) throws InterruptedException {
        // Waits until the key exists in the SpUtils file, then reads it back as a String.
        await(() -> app.getSharedPreferences(SpUtils.FILE_NAME, 0).contains(key));
        return (String) SpUtils.get(app, key, null);
    }

    /** The polling thread, found while it sleeps between two requests. */
    private static Thread pollingThread() throws InterruptedException {
        // Finds the thread whose top frame is a sleep method called from a ConfigService inner
        // class (name containing "$"), checking every 10 ms for up to 5 s; returns null if none is
        // found.
        for (int i = 0; i < 500; i++) {
            for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                StackTraceElement[] stack = e.getValue();
                if (stack.length > 1 && stack[0].getMethodName().startsWith("sleep")
                        && stack[1].getClassName().startsWith(ConfigService.class.getName() + "$")) {
                    return e.getKey();
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    @After
    public void stopPolling() throws Exception {
        if (service != null) {
            // running is cleared first so the loop ends once the interrupt wakes the thread early.
            Field running = ConfigService.class.getDeclaredField("running");
            running.setAccessible(true);
            running.set(service, false);
            Thread thread = pollingThread();
            if (thread != null) {
                thread.interrupt();
            }
        }
    }

    @Test
    public void storesTheStandInServersConfig() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            SpUtils.put(app, "api_base", server.url());
            startService();
            // Only the port is awaited; the reads below assume the other values were stored by the
            // time it was.
            assertEquals(String.valueOf(server.sendOrdersPort()), awaitStored("socket_send_orders_port"));
            assertTrue((Boolean) SpUtils.get(app, "system_config", false));
            assertEquals("127.0.0.1", SpUtils.get(app, "redis_host", ""));
            assertEquals("6379", SpUtils.get(app, "redis_port", ""));
            // The password is stored as an empty string.
            assertEquals("", SpUtils.get(app, "redis_password", null));
            assertEquals("ride_", SpUtils.get(app, "redis_perfix", ""));
            assertEquals("127.0.0.1", SpUtils.get(app, "wokerman_host", ""));
            assertEquals(String.valueOf(server.port()), SpUtils.get(app, "wokerman_port", ""));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void aSecondStartAddsNoSecondPollingThread() throws Exception {
        // Nothing listens on port 1, so requests fail; this test only counts polling threads.
        SpUtils.put(app, "api_base", "http://127.0.0.1:1/api/");
        startService();
        assertNotNull(pollingThread());
        startService();
        // 300 ms gives a second start time to spawn another thread if it were going to.
        Thread.sleep(300);
        // Counts timed-waiting threads whose second frame is in a ConfigService inner class;
        // exactly 1 means the second start reused the running poll.
        assertEquals(1, Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getState() == Thread.State.TIMED_WAITING && t.getStackTrace().length > 1
                        && t.getStackTrace()[1].getClassName().startsWith(ConfigService.class.getName() + "$")).count());
    }

    @Test
    public void keepsOnlyStatus200AndAsksAgainAfterItsSleep() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"status\":500,\"data\":{\"redis_host\":\"10.0.0.1\"}}"));
        server.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":{\"redis_host\":\"10.0.0.2\"}}"));
        server.start();
        try {
            // url("/api/") gives the base, so the config request's path is /api/common/config.
            SpUtils.put(app, "api_base", server.url("/api/").toString());
            startService();
            assertEquals("/api/common/config", server.takeRequest(5, TimeUnit.SECONDS).getPath());
            // The subscriber logs each answer under "TAG" before it checks the status.
            await(() -> !ShadowLog.getLogsForTag("TAG").isEmpty());
            assertFalse(ShadowLog.getLogsForTag("TAG").isEmpty());
            assertFalse(app.getSharedPreferences(SpUtils.FILE_NAME, 0).contains("redis_host"));
            // Status 500 also leaves the system_config flag false.
            assertFalse((Boolean) SpUtils.get(app, "system_config", false));
            Thread thread = pollingThread();
            assertNotNull(thread);
            // The next request waits for the 60 s sleep; ending the sleep early brings it now.
            assertNull(server.takeRequest(1, TimeUnit.SECONDS));
            thread.interrupt();
            assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
            assertEquals("10.0.0.2", awaitStored("redis_host"));
        } finally {
            server.shutdown();
        }
    }
}
