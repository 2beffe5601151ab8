/*
 * Runs small screens and helpers under Robolectric: the broadcast receivers, the order guide,
 * sharing from the recommend screen against a StubServer, PhotoSelectPopup in its three types, the
 * capture screen, and queued speech in ContextUtils. Helpers build a fully set-up
 * PopupOrderGuideActivity to host popups and then tap views inside the popup's content. Network
 * answers come back on the main looper, so await alternates sleeping with idling that looper. The
 * tests assert what each screen started through the shadows' started-activity queues, which each
 * read consumes.
 */
package cn.seldenor.jzcxdriver.ui;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.ui.TackPictureActivity;
import cn.seldenor.ezcx.client.apublic.utils.AppManager;
import cn.seldenor.ezcx.client.apublic.utils.ContextUtils;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.client.apublic.widget.PhotoSelectPopup;
import cn.seldenor.ezcx.client.apublic.widget.WindowOrderView;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.jzcxdriver.receiver.AppRegister;
import cn.seldenor.jzcxdriver.receiver.MainReceiver;
import cn.seldenor.jzcxdriver.ui.activity.PopupOrderGuideActivity;
import cn.seldenor.jzcxdriver.ui.activity.RecommendActivity;
import cn.seldenor.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UiScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private PopupOrderGuideActivity guide() {
        // setup() takes the activity through create, start and resume, so its views exist and it
        // can be clicked.
        return Robolectric.buildActivity(PopupOrderGuideActivity.class).setup().get();
    }

    private PhotoSelectPopup<PopupOrderGuideActivity> popup(PopupOrderGuideActivity host, int type) {
        PhotoSelectPopup<PopupOrderGuideActivity> popup = new PhotoSelectPopup<>(host, type);
        // These two numbers come back as tel: URIs in the type-2 test, the first from
        // tv_take_photo and the second from tv_select_from_gallery.
        popup.setPhones("13800000001", "13800000002");
        popup.layout(R.layout.pop_photo_select).create().show();
        return popup;
    }

    private void click(PhotoSelectPopup<?> popup, int id) {
        popup.getContentView().findViewById(id).performClick();
    }

    /** Runs the main looper (where answers arrive) until done, at most 5 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms give about 5 s; when time runs out it returns without failing, and
        // the caller's next assertion reports the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void mainReceiverFinishesEveryOpenScreen() {
        // Two instances of the same class are opened, so the receiver has to finish every open
        // one, not just the latest.
        Activity first = guide();
        Activity second = guide();
        new MainReceiver().onReceive(app, new Intent());
        assertTrue(first.isFinishing() && second.isFinishing());
        assertFalse(AppManager.hasActivity(PopupOrderGuideActivity.class.getName()));
    }

    @Test
    public void appRegisterRegistersWithWeChat() {
        new AppRegister().onReceive(app, new Intent());
        // Index 0 is the first broadcast the application recorded, and only its target package is
        // checked.
        assertEquals("com.tencent.mm", shadowOf(app).getBroadcastIntents().get(0).getPackage());
    }

    @Test
    public void guideHoldsWebViewThirdAndOpensPermissionSettings() {
        PopupOrderGuideActivity activity = guide();
        LinearLayout container = activity.findViewById(R.id.web_container);
        // Index 2 means the WebView must be the container's third child.
        assertTrue(container.getChildAt(2) instanceof WebView);
        activity.findViewById(R.id.setting_permission).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void recommendTapSharesTheLinkWithTheUidOrShowsTheRefusal() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            // These preferences are written before the activity is built, so its requests go to
            // the StubServer as user 1001 with a token the server accepts.
            SpUtils.put(app, "api_base", server.url());
            SpUtils.put(app, "uid", 1001);
            SpUtils.put(app, "token", "stub-token-1001");
            RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
            activity.findViewById(R.id.recommend_btn_share).performClick();
            // peekNextStartedActivity does not take the intent off the queue, so
            // getNextStartedActivity on the next line still returns it.
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            // The started intent wraps the real send intent under EXTRA_INTENT, which is how a
            // chooser intent carries its target.
            Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            // The shared text must end with a newline and then the invite link, whose last segment
            // is the uid 1001.
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://share.ride-service.example/invite/1001"));

            // With a token the server refuses, the second tap must start nothing and only show the
            // refusal text as a toast.
            SpUtils.put(app, "token", "stale");
            activity.findViewById(R.id.recommend_btn_share).performClick();
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertNull(shadowOf(app).getNextStartedActivity());
            assertEquals("账号已在其他设备登录，请重新登录", ShadowToast.getTextOfLatestToast());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void photoType1OpensCaptureOnceCameraIsGrantedAndPicksFromGallery() {
        PopupOrderGuideActivity host = guide();
        PhotoSelectPopup<PopupOrderGuideActivity> popup = popup(host, 1);
        click(popup, R.id.tv_take_photo);
        // Tapping an item dismisses the popup before anything starts.
        assertFalse(popup.isShowing());
        // No capture yet: the system asks for the camera, and the user grants it.
        IntentForResult ask = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.intent.getAction());
        shadowOf(app).grantPermissions(CAMERA);
        // The result is fed back under the request's own code; 0 in the grant array equals
        // PackageManager.PERMISSION_GRANTED.
        host.onRequestPermissionsResult(ask.requestCode, new String[]{CAMERA}, new int[]{0});
        IntentForResult capture = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(TackPictureActivity.class.getName(), capture.intent.getComponent().getClassName());
        assertEquals("temp.jpg", capture.intent.getStringExtra("fileName"));
        // Request code 1 is the capture; the gallery pick below uses 2, which is how the host can
        // tell the two results apart.
        assertEquals(1, capture.requestCode);

        // A fresh popup is needed because the first one dismissed itself on the first tap.
        click(popup(host, 1), R.id.tv_select_from_gallery);
        IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(2, pick.requestCode);
    }

    @Test
    public void photoType2CallsTheTwoNumbersAndOtherTypesOnlyDismiss() {
        // Both permissions are granted up front, so the calls start directly with startActivity
        // and no permission request comes first.
        shadowOf(app).grantPermissions(CALL_PHONE, CAMERA);
        PopupOrderGuideActivity host = guide();
        PhotoSelectPopup<PopupOrderGuideActivity> popup = popup(host, 2);
        TextView first = popup.getContentView().findViewById(R.id.tv_take_photo);
        // In type 2 the first item is relabelled to contact the pickup person instead of taking a
        // photo.
        assertEquals(host.getString(R.string.contact_pickup_person), first.getText().toString());
        first.performClick();
        assertEquals("tel:13800000001", shadowOf(app).getNextStartedActivity().getDataString());
        click(popup(host, 2), R.id.tv_select_from_gallery);
        assertEquals("tel:13800000002", shadowOf(app).getNextStartedActivity().getDataString());

        PhotoSelectPopup<PopupOrderGuideActivity> other = popup(host, 3);
        click(other, R.id.tv_take_photo);
        assertFalse(other.isShowing());
        // For type 3 the tap only dismisses the popup and starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void captureScreenReturnsThePhotoFile() {
        TackPictureActivity activity = Robolectric.buildActivity(TackPictureActivity.class,
                new Intent(app, TackPictureActivity.class).putExtra("fileName", "a.jpg")).setup().get();
        IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera answers RESULT_OK with null data; the screen still returns OK and a path that
        // ends in /Pictures/ followed by the requested name.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("fileName").endsWith("/Pictures/a.jpg"));
    }

    @Test
    public void windowOrderViewSetsUpSpeechThatSpeaksOneTextAfterAnother() {
        assertNotNull(new WindowOrderView(guide()).findViewById(R.id.iv_commit));
        // Building a WindowOrderView creates a TextToSpeech, and the shadow keeps the last
        // instance created so the test can reach it.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        ContextUtils speech = ContextUtils.getInstance(app);
        // An interval of 1000 ms matches the idleFor of one second below, which is what lets the
        // second text be spoken.
        speech.setInterval(1000);
        speech.add("one");
        speech.add("two");
        // Texts wait until the engine is ready.
        assertNull(shadowOf(tts).getLastSpokenText());
        // Reporting SUCCESS from the engine's init listener releases the queued texts; idling then
        // runs the first speak.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("one", shadowOf(tts).getLastSpokenText());
        // Moving the looper clock forward one interval speaks the next queued text.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("two", shadowOf(tts).getLastSpokenText());
    }
}
