/*
 * Tests ReauthenticationAty, which shows the two certification steps, and DriverAuth2Aty, which
 * sends step one again, against a StubServer. Each test gets a fresh server and the api_base, uid
 * and token preferences, then sets the current user with App.setUser from JSON built by user().
 * According to the assertions, a step state of 2 is refused (FAILED icon), 1 is passed (OK) and 0
 * is under review (APPLY). Cached step-one beans are stored under "beanOne" or "specialbeanOne",
 * depending on the driver type. Icons are checked through the resource id each background drawable
 * was created from.
 */
package cn.seldenor.jzcxdriver.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.model.entity.CertificationstatusBean.DataBean.CertifyOneBean;
import cn.seldenor.ezcx.client.apublic.model.entity.UserEntry.DataBean.UserBean;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.jzcxdriver.base.App;
import cn.seldenor.stub.server.StubServer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The certification state screen and step one sent again (DriverAuth2Aty). */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {

    /**
     * These drawable ids are compared with what resId() reads back from a view's background.
     */
    private static final int APPLY = R.mipmap.ic_auth_state_apply, OK = R.mipmap.ic_auth_state_success,
            FAILED = R.mipmap.ic_auth_state_failed, REAUTH = R.mipmap.reauthentication_icon;

    private final Context app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        SpUtils.put(app, "api_base", server.url());
        SpUtils.put(app, "uid", 1001);
        SpUtils.put(app, "token", "stub-token-1001");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void refusedStepOneIsSentAgainForBothDriverTypes() throws Exception {
        // from of the state screen, from of the form, key of the cached bean
        String[][] rows = {{"driverfragment", "update", "beanOne"}, {"specialdriverfragment", "specialupdate", "specialbeanOne"}};
        // Type 0 is the express driver and type 1 is the tailored-taxi driver; user(2, 1, 2, 1)
        // refuses step one and passes step two for both.
        for (int type = 0; type < 2; type++) {
            String[] row = rows[type];
            App.setUser(user(2, 1, 2, 1));
            // The cached bean has state 2, certify_id 7 and both card photo URLs, and the form is
            // expected to fill itself from it.
            SpUtils.putObject(app, row[2], beanOne("Old Name"));
            ReauthenticationAty state = open(row[0]);
            state.findViewById(R.id.certify_one_layout).performClick();
            Intent next = shadowOf(state).getNextStartedActivity();
            assertEquals(row[1], next.getStringExtra("from"));
            // Opening the form must also finish the state screen.
            assertTrue(state.isFinishing());

            DriverAuth2Aty form = Robolectric.buildActivity(DriverAuth2Aty.class, next).setup().get();
            EditText name = form.findViewById(R.id.auth2_real_name);
            assertEquals("Old Name", name.getText().toString());
            name.setText("New Name");
            // A new photo of the identity card's front replaces the stored one and goes as a file.
            form.findViewById(R.id.auth2_identity_front).performClick();
            File photo = new File(app.getCacheDir(), "front.jpg");
            Files.write(photo.toPath(), new byte[]{1, 2, 3});
            shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("fileName", photo.getPath()));
            form.findViewById(R.id.auth2_commit).performClick();

            // The upload and submission answer on a worker, so the test waits for the activity
            // start that follows success.
            Intent back = awaitStart(form);
            assertEquals(row[0], back.getStringExtra("from"));
            CertifyOneBean cached = (CertifyOneBean) SpUtils.readObject(app, row[2]);
            // After success the cached bean is reset to state 0 (under review) with the new name,
            // and the user's step-one state of that type is reset to 0 as well.
            assertEquals(0, cached.getState());
            assertEquals("New Name", cached.getReal_name());
            assertEquals(0, type == 0 ? App.getCurrentUser().getExpress_certify_one() : App.getCurrentUser().getTailored_taxi_certify_state().getCertify_one());
            // The server is started once per test, so the list keeps both loop rounds: get(type)
            // picks this round's submission.
            JsonObject sent = server.state().list("certify_one").get(type).getAsJsonObject();
            assertEquals("New Name", sent.get("real_name").getAsString());
            assertEquals(7, sent.get("certify_id").getAsInt());
            // Only the new front photo is uploaded, to server.url() plus "uploads/front.jpg"; the
            // back keeps the cached bean's URL.
            assertEquals(server.url() + "uploads/front.jpg", sent.get("identity_card_front").getAsString());
            assertEquals("http://127.0.0.1:9/back.jpg", sent.get("identity_card_back").getAsString());

            // The state screen is built from the intent the form started, and step one now shows
            // as under review.
            ReauthenticationAty shown = Robolectric.buildActivity(ReauthenticationAty.class, back).setup().get();
            assertEquals(APPLY, resId(shown, R.id.certify_one_icon));
        }
    }

    @Test
    public void bannerAndIconsFollowTheStates() {
        // step one, step two, banner icon, banner text (0: the contact text), icon one, icon two
        int[][] rows = {{2, 0, REAUTH, R.string.identity_fail, FAILED, APPLY},
                {0, 2, REAUTH, R.string.identity_fail, APPLY, FAILED},
                {1, 0, R.mipmap.authentication_icon, 0, OK, APPLY},
                {1, 1, REAUTH, R.string.no_need_under_review, OK, OK}};
        // Example row {1, 0, authentication_icon, 0, OK, APPLY}: step one passed and step two
        // under review give this banner icon and the contact text joined to the after-sales text
        // by a newline.
        for (int[] row : rows) {
            App.setUser(user(row[0], row[1], 0, 0));
            ReauthenticationAty screen = open("driverfragment");
            TextView tip = screen.findViewById(R.id.tip_text);
            // Index 1 of getCompoundDrawables is the top drawable, in the order left, top, right,
            // bottom.
            assertEquals(row[2], shadowOf(tip.getCompoundDrawables()[1]).getCreatedFromResId());
            assertEquals(row[3] != 0 ? screen.getString(row[3]) : screen.getString(R.string.contact_info) + "\n"
                    + screen.getString(R.string.after_sales_service), tip.getText().toString());
            assertEquals(row[4], resId(screen, R.id.certify_one_icon));
            assertEquals(row[5], resId(screen, R.id.certify_two_icon));
            // A step's status text is visible exactly when that step is refused (2).
            assertEquals(row[0] == 2, screen.findViewById(R.id.certify_one_status_text).getVisibility() == View.VISIBLE);
            assertEquals(row[1] == 2, screen.findViewById(R.id.certify_two_status_text).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void onlyARefusedStepOpensAndStepTwoGetsStepOnesCertifyId() {
        // Step one passed (1) and step two refused (2), so only the second row may open anything.
        App.setUser(user(1, 2, 0, 0));
        SpUtils.putObject(app, "beanOne", beanOne("A"));
        ReauthenticationAty screen = open("driverfragment");
        screen.findViewById(R.id.certify_one_layout).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.findViewById(R.id.certify_two_layout).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DriverAuthNext2Aty.class.getName(), next.getComponent().getClassName());
        // The certify_id 7 passed to step two comes from the cached step-one bean.
        assertEquals(7, next.getIntExtra("certify_id", 0));
    }

    @Test
    public void bothPassedSetsTheOwnerFlagOfThatTypeOnly() {
        for (String from : new String[]{"driverfragment", "specialdriverfragment"}) {
            // Both steps of both types are passed, so which owner flag gets set depends only on
            // the "from" extra.
            App.setUser(user(1, 1, 1, 1));
            open(from);
            // The user is serialised to JSON so both owner flags can be read from one string.
            String flags = new Gson().toJson(App.getCurrentUser());
            assertEquals(from.startsWith("driver"), flags.contains("\"express_owner_certify\":1"));
            assertEquals(from.startsWith("special"), flags.contains("\"taxi_owner_certify\":1"));
        }
    }

    @Test
    public void missingFromLoadsNothing() {
        App.setUser(user(2, 2, 2, 2));
        SpUtils.putObject(app, "beanOne", beanOne("Stored Name"));
        // A null "from" must show no cached name, keep the APPLY icon even though every step is
        // refused, and open nothing when tapped.
        ReauthenticationAty screen = open(null);
        assertEquals("", ((TextView) screen.findViewById(R.id.real_name_text)).getText().toString());
        assertEquals(APPLY, resId(screen, R.id.certify_one_icon));
        screen.findViewById(R.id.certify_one_layout).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    private ReauthenticationAty open(String from) {
        // putExtra with a null String still adds the key, with a null value.
        Intent intent = new Intent(app, ReauthenticationAty.class).putExtra("from", from);
        return Robolectric.buildActivity(ReauthenticationAty.class, intent).setup().get();
    }

    private static UserBean user(int expressOne, int expressTwo, int taxiOne, int taxiTwo) {
        // The four states are spliced into the JSON as numbers, so any int gives valid JSON.
        return new Gson().fromJson("{\"id\":1001,\"express_certify_one\":" + expressOne + ",\"express_certify_two\":"
                + expressTwo + ",\"tailored_taxi_certify_state\":{\"certify_one\":" + taxiOne + ",\"certify_two\":"
                + taxiTwo + "}}", UserBean.class);
    }

    private static CertifyOneBean beanOne(String name) {
        CertifyOneBean bean = new CertifyOneBean();
        bean.setCertify_id(7);
        bean.setState(2);
        bean.setReal_name(name);
        bean.setDriving_license_number("D1");
        bean.setIdentity_card_front("http://127.0.0.1:9/front.jpg");
        bean.setIdentity_card_back("http://127.0.0.1:9/back.jpg");
        return bean;
    }

    private static int resId(Activity activity, int id) {
        // getCreatedFromResId reads the resource id the background drawable was loaded from.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Runs the main looper until the activity starts another one (the answer comes from a worker). */
    private static Intent awaitStart(Activity activity) throws InterruptedException {
        // 250 rounds of 20 ms give about 5 s; each round checks first, then runs the main looper's
        // queued work, then sleeps so the worker can move on.
        for (int i = 0; i < 250; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        throw new AssertionError("nothing was started");
    }
}
