/*
 * Checks how RedisService reacts to messages posted on the default EventBus. Before each test the
 * service is created and the test registers itself, so it collects any SubscriberExceptionEvent
 * that EventBus posts when a subscriber throws. Each test posts OkhttpBean payloads and then reads
 * the "config" flag through SpUtils and the broadcasts recorded by the Robolectric application
 * shadow. Tear-down unregisters the test and destroys the service, unless the test already did so.
 */
package cn.seldenor.jzcxdriver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import cn.seldenor.ezcx.client.apublic.model.entity.OkhttpBean;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** RedisService takes the long-connection messages posted on EventBus. */
@RunWith(RobolectricTestRunner.class)
public class RedisServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * EventBus posts a SubscriberExceptionEvent here when a subscriber throws, so an empty list
     * means no handler failed.
     */
    private final List<SubscriberExceptionEvent> failures = new ArrayList<>();
    private ServiceController<RedisService> controller;

    @Subscribe
    public void onFailure(SubscriberExceptionEvent event) {
        failures.add(event);
    }

    @Before
    public void setUp() {
        controller = Robolectric.buildService(RedisService.class).create();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // hearsNothingOnceDestroyed destroys the service itself and sets the controller to null,
        // so this check stops a second destroy.
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void storesTheEncryptFlagOfAConfigMessage() {
        EventBus.getDefault().post(new OkhttpBean("{\"data\":{\"encrypt_state\":\"1\"}}"));
        // The default passed to get is the opposite of the expected value, so a key that was never
        // written fails the assertion.
        assertTrue((Boolean) SpUtils.get(app, "config", false));

        EventBus.getDefault().post(new OkhttpBean("{\"data\":{\"encrypt_state\":\"0\"}}"));
        assertFalse((Boolean) SpUtils.get(app, "config", true));
    }

    @Test
    public void otherEncryptStatesAndStatusesLeaveTheFlag() {
        // The flag starts true, so it would read false if either message below changed it: an
        // empty encrypt_state, and a "0" that arrives with status 200.
        SpUtils.put(app, "config", true);
        EventBus.getDefault().post(new OkhttpBean("{\"data\":{\"encrypt_state\":\"\"}}"));
        EventBus.getDefault().post(new OkhttpBean("{\"status\":200,\"data\":{\"encrypt_state\":\"0\"}}"));
        assertTrue((Boolean) SpUtils.get(app, "config", false));
    }

    @Test
    public void ignoresTheConnectionFailureText() {
        EventBus.getDefault().post(new OkhttpBean("长连接连接失败"));
        // Parsing that text as JSON would throw in the subscriber: it is skipped instead.
        assertTrue(failures.isEmpty());
        // The second argument 0 is Context.MODE_PRIVATE; the key must be missing entirely, not
        // merely false.
        assertFalse(app.getSharedPreferences(SpUtils.FILE_NAME, 0).contains("config"));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void status16SendsTheForceOfflineBroadcast() {
        EventBus.getDefault().post(new OkhttpBean("{\"status\":16,\"error_desc\":\"offline\"}"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Exactly one broadcast must be sent, and it names its receiver class explicitly.
        assertEquals(1, sent.size());
        assertEquals(new ComponentName("cn.seldenor.jzcxdriver", "cn.seldenor.jzcxdriver.receiver.ForceOfflineReceiver"),
                sent.get(0).getComponent());
    }

    @Test
    public void hearsNothingOnceDestroyed() {
        controller.destroy();
        controller = null;
        // Status 16 sent a broadcast while the service was alive, so an empty list here shows the
        // destroyed service no longer gets the bus's messages.
        EventBus.getDefault().post(new OkhttpBean("{\"status\":16}"));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
