/*
 * Tests DriverAuthNext2Aty, the vehicle certification form, against a StubServer. The @Config
 * replaces XFVerificationUtil with the Recognition shadow, and listing its package as instrumented
 * lets that shadow take effect. Before each test a StubServer starts, api_base points at it, the
 * user gets a token, express certify id 7 and tailored-taxi certify id 9, and the recognition
 * answer is reset. open() starts the form with "from", "service_type" and certify_id 11. Helpers
 * drive photo slots, the popups and the plate keyboard grid, and idle the main looper after each
 * click.
 */
package cn.seldenor.jzcxdriver.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.model.entity.CertificationstatusBean.DataBean.CertifyTwoBean;
import cn.seldenor.ezcx.client.apublic.model.entity.Company;
import cn.seldenor.ezcx.client.apublic.model.entity.UserEntry.DataBean.UserBean;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.thirdlibrary.ocr.util.XFVerificationUtil;
import cn.seldenor.ezcx.thirdlibrary.ocr_ui.ui.camera.CameraActivity;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.jzcxdriver.base.App;
import cn.seldenor.stub.server.StubServer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The vehicle certification form against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DriverAuthNext2AtyTest.Recognition.class, instrumentedPackages = "cn.seldenor.ezcx.thirdlibrary.ocr.util")
public class DriverAuthNext2AtyTest {

    /** Recognition answers with json (the OCR stand-in recognises nothing). */
    @Implements(XFVerificationUtil.class)
    public static class Recognition {
        /**
         * The field is static, so it outlives a test; setUp resets it before each one.
         */
        static String json;

        @Implementation
        public static void recognize(String path, XFVerificationUtil.Callback callback) {
            // The callback runs at once on the calling thread, so recognition has finished before
            // the photo tap's onActivityResult returns.
            callback.onResult(json);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        SpUtils.put(app, "api_base", server.url());
        App.setUser(new Gson().fromJson("{\"id\":1001,\"token\":\"stub-token-1001\",\"express_certify_id\":7,"
                + "\"tailored_taxi_certify_state\":{\"certify_id\":9}}", UserBean.class));
        Recognition.json = "";
    }

    @After
    public void tearDown() throws Exception {
        // The main looper is idled before the server shuts down, so work queued during the test
        // still reaches a running server.
        shadowOf(Looper.getMainLooper()).idle();
        server.shutdown();
    }

    private DriverAuthNext2Aty open(String from, int serviceType) {
        return Robolectric.buildActivity(DriverAuthNext2Aty.class, new Intent(app, DriverAuthNext2Aty.class)
                .putExtra("from", from).putExtra("service_type", serviceType).putExtra("certify_id", 11)).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Unlike the waits in the other tests, this one fails with "timed out" after 10 s instead
        // of returning quietly.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Clicks, then lets ButterKnife's debouncing take the next click. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a photo slot and answers as the camera under the request code it must use. */
    private static void takePhoto(DriverAuthNext2Aty activity, int id, int requestCode) throws Exception {
        click(activity, id);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Each slot must start CameraActivity under its own request code, which is how the form
        // tells the slots' results apart.
        assertEquals(requestCode, started.requestCode);
        assertEquals(CameraActivity.class.getName(), started.intent.getComponent().getClassName());
        // A real 40×30 JPEG is written to the path the form asked the camera to use, so the form
        // finds an image file there.
        try (FileOutputStream out = new FileOutputStream(started.intent.getStringExtra("outputFilePath"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // onActivityResult is called directly with result code 1111 and an empty intent.
        activity.onActivityResult(requestCode, 1111, new Intent());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private PopupWindow popup() {
        // This is the last popup window the application shadow recorded, or null if none has been
        // shown.
        return shadowOf(app).getLatestPopupWindow();
    }

    /** Taps a view of the latest popup. */
    private void tap(int id) {
        popup().getContentView().findViewById(id).performClick();
    }

    private void key(int position) {
        AdapterView<?> grid = (AdapterView<?>) popup().getContentView().findViewById(R.id.keyboard_grid);
        // The grid's listener is called directly with the position also passed as the id, and a
        // null view.
        grid.getOnItemClickListener().onItemClick(grid, null, position, position);
    }

    private Object firstKey() {
        return ((AdapterView<?>) popup().getContentView().findViewById(R.id.keyboard_grid)).getAdapter().getItem(0);
    }

    @Test
    public void recognisedLicenceIsSubmittedAndTheStateScreenOpens() throws Exception {
        // The recognised fields fill the owner, plate, engine, vehicle identifier and first
        // registration date, and the date 20150302 is shown as 2015-03-02.
        Recognition.json = "{\"words_result\":{\"注册日期\":{\"words\":\"20150302\"},\"所有人\":{\"words\":\"张伟\"},"
                + "\"号牌号码\":{\"words\":\"川A12345\"},\"发动机号码\":{\"words\":\"E7781\"},\"车辆识别代号\":{\"words\":\"LSV1\"}}}";
        DriverAuthNext2Aty activity = open("driverfragment", 2);
        takePhoto(activity, R.id.upload_image_xxz_home, 222);
        assertEquals("张伟 川A12345 E7781 LSV1 2015-03-02", text(activity, R.id.owner_auth_name) + " "
                + text(activity, R.id.driver_auth_next_updatequ) + " " + text(activity, R.id.owner_auth_engine) + " "
                + text(activity, R.id.owner_auth_carriage) + " " + text(activity, R.id.nitial_accreditation_date));
        takePhoto(activity, R.id.upload_image_work, 333);

        click(activity, R.id.driver_auth_commit);
        await(activity::isFinishing);
        // The express submission uses the user's express id 7, not the extra's 11, and sends the
        // licence and supervision-card photos but no group photo.
        JsonObject sent = server.state().list("certify_two").get(0).getAsJsonObject();
        assertEquals("driver/certify-two", sent.get("path").getAsString());
        assertEquals(7, sent.get("certify_id").getAsInt());
        assertTrue(sent.has("driving_permit_photo") && sent.has("service_supervision_card") && !sent.has("mancar_group_photo"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReauthenticationAty.class.getName() + " driverfragment",
                next.getComponent().getClassName() + " " + next.getStringExtra("from"));
        // After success the plate is cached under "beanTwo" and the user's express step-two state
        // is reset to 0.
        assertEquals("川A12345", ((CertifyTwoBean) SpUtils.readObject(app, "beanTwo")).getLicence_plate());
        assertEquals(0, App.getCurrentUser().getExpress_certify_two());
    }

    @Test
    public void resubmittedTailoredTaxiVehicleUsesTheCachedBeanAndTheExtraId() throws Exception {
        CertifyTwoBean saved = new CertifyTwoBean();
        saved.setLicence_plate("京B54321");
        saved.setOwner_name("李娜");
        SpUtils.putObject(app, "specialbeanTwo", saved);
        // In "specialupdate" mode the form fills itself from the cached "specialbeanTwo".
        DriverAuthNext2Aty activity = open("specialupdate", 3);
        assertEquals("京B54321", text(activity, R.id.driver_auth_next_updatequ));

        click(activity, R.id.driver_auth_commit);
        await(activity::isFinishing);
        JsonObject sent = server.state().list("certify_two").get(0).getAsJsonObject();
        // A resubmission sends the extra's certify_id 11 with is_update 1 to the tailored-taxi
        // path.
        assertEquals("tailoredTaxi/certify-two 11 1", sent.get("path").getAsString() + " "
                + sent.get("certify_id").getAsInt() + " " + sent.get("is_update").getAsInt());
        assertEquals("specialdriverfragment", shadowOf(activity).getNextStartedActivity().getStringExtra("from"));
        assertEquals(0, App.getCurrentUser().getTailored_taxi_certify_state().getCertify_two());
        // The server's driver 1001 record shows step two back at 0 as well.
        assertEquals(0, server.state().driver(1001).getAsJsonObject("tailored_taxi_certify_state").get("certify_two").getAsInt());
    }

    @Test
    public void cardsAndTextsFollowTheMode() {
        DriverAuthNext2Aty taxi = open("myCar", 12);
        // VISIBLE is 0 and GONE is 8, so the OR is VISIBLE only when both views are visible;
        // below, the AND is GONE only when both are gone (8 & 8 = 8, 8 & 0 = 0).
        assertEquals(View.VISIBLE, shown(taxi, R.id.taxi_fuwuka) | shown(taxi, R.id.taxi_rencheheyin));
        assertEquals(View.GONE, shown(taxi, R.id.taxi_qualification_certificate) & shown(taxi, R.id.driver_auth_next_ramark));
        assertEquals(app.getString(R.string.the_new_vehicle), text(taxi, R.id.driver_auth_commit));

        DriverAuthNext2Aty driver = open("driverfragment", 2);
        assertEquals(View.VISIBLE, shown(driver, R.id.taxi_qualification_certificate) | shown(driver, R.id.driver_auth_next_ramark));
        assertEquals(app.getString(R.string.submit_audit), text(driver, R.id.driver_auth_commit));
        DriverAuthNext2Aty special = open("specialdriverfragment", 3);
        assertEquals(View.GONE, shown(special, R.id.taxi_fuwuka) & shown(special, R.id.taxi_qualification_certificate));
    }

    @Test
    public void plateKeyboardTakesProvinceThenLettersAndDigits() {
        DriverAuthNext2Aty activity = open("myCar", 2);
        click(activity, R.id.driver_auth_next_updatequ);
        TextView input = (TextView) popup().getContentView().findViewById(R.id.plate_input);
        // The province keys come first; after one is picked the grid switches to letters and
        // digits, and "A" is at position 0.
        key(0);                              // 京, then the letters and digits
        assertEquals("A", firstKey());
        key(26);                             // "0" cannot be the second character
        assertEquals("京", input.getText().toString());
        // Positions 0, 27, 28, 29 and 30 type A, 1, 2, 3 and 4, giving "京A1234"; the delete then
        // leaves "京A123".
        for (int position : new int[]{0, 27, 28, 29, 30}) {
            key(position);
        }
        tap(R.id.delete_button);
        assertEquals("京A123", input.getText().toString());
        // Positions 30, 31 and 32 type 4, 5 and 6, which makes eight characters: "京A123456".
        for (int position : new int[]{30, 31, 32}) {
            key(position);                   // the eighth character closes the keyboard
        }
        assertFalse(popup().isShowing());
        assertEquals("京A123456", text(activity, R.id.driver_auth_next_updatequ));

        // On reopening, one province key followed by a delete empties the input, and the grid goes
        // back to the provinces.
        click(activity, R.id.driver_auth_next_updatequ);
        key(1);
        tap(R.id.delete_button);
        assertEquals("京", firstKey());
        tap(R.id.close_button);
        assertFalse(popup().isShowing());
        // Closing the keyboard leaves the plate field empty, even though it held a full plate
        // before this round.
        assertEquals("", text(activity, R.id.driver_auth_next_updatequ));
    }

    @Test
    public void refusedOwnerNameSubmitsNothing() throws Exception {
        DriverAuthNext2Aty activity = open("myCar", 2);
        click(activity, R.id.driver_auth_commit);
        // An empty owner name and a name with a digit are each refused with a toast before any
        // request is made.
        assertEquals(app.getString(R.string.name_checker_empty), ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.owner_auth_name)).setText("张3");
        click(activity, R.id.driver_auth_commit);
        assertEquals(app.getString(R.string.name_checker_invalid), ShadowToast.getTextOfLatestToast());
        // The pause gives a request time to arrive if one had been sent, so the zero count means
        // something.
        Thread.sleep(200);
        assertEquals(0, server.http().getRequestCount());
    }

    @Test
    public void areaPicksTheCompaniesAndCarTypeComesBack() throws Exception {
        DriverAuthNext2Aty activity = open("myCar", 12);
        click(activity, R.id.taxi_enterprise);
        // Choosing a company before an area only shows a toast asking for the area first.
        await(() -> "请先选择所属地区".equals(ShadowToast.getTextOfLatestToast()));
        click(activity, R.id.affiliating_area);
        await(() -> popup() != null);
        tap(R.id.picker_confirm);
        // Confirming the default choice joins the three area levels with no separator.
        assertEquals("BeijingBeijingDongcheng", text(activity, R.id.affiliating_area));
        PopupWindow areaPicker = popup();
        click(activity, R.id.taxi_enterprise);
        // The test waits for a popup that is a different instance from the area picker, which
        // means the company list has loaded.
        await(() -> popup() != areaPicker);
        tap(R.id.picker_confirm);
        assertEquals("Beijing Shouqi Taxi Co.", text(activity, R.id.taxi_enterprise));
        // Another area's companies replace the first list in the reused picker.
        activity.showCompanyPicker((ArrayList<Company.DataBean>) new Gson().fromJson("{\"data\":[{\"company_name\":\"Chengdu Tianfu Taxi Co.\"}]}",
                Company.class).getData());
        tap(R.id.picker_confirm);
        assertEquals("Chengdu Tianfu Taxi Co.", text(activity, R.id.taxi_enterprise));

        click(activity, R.id.nitial_car_brand);
        ShadowActivity.IntentForResult select = shadowOf(activity).getNextStartedActivityForResult();
        // The car-type screen is built from the intent the form started, and its result is handed
        // back to the form by hand.
        SelectCartypeAty types = Robolectric.buildActivity(SelectCartypeAty.class, select.intent).setup().get();
        AdapterView<?> list = (AdapterView<?>) types.findViewById(R.id.car_type_list);
        await(() -> list.getAdapter() != null);
        // Picking position 1 returns the brand text and the displacement, which the form shows in
        // two fields.
        list.performItemClick(null, 1, 1);
        activity.onActivityResult(select.requestCode, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("Toyota Camry Black 2.5L", text(activity, R.id.nitial_car_brand) + " " + text(activity, R.id.cars_displacement));
    }
}
