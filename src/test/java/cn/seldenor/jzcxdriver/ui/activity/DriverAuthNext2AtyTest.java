package cn.seldenor.jzcxdriver.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.model.entity.CertificationstatusBean.DataBean.CertifyTwoBean;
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

/** J20: the vehicle certification form against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DriverAuthNext2AtyTest.Recognition.class,
        instrumentedPackages = "cn.seldenor.ezcx.thirdlibrary.ocr.util")
public class DriverAuthNext2AtyTest {

    /** Recognition answers with json (the OCR stand-in recognises nothing). */
    @Implements(XFVerificationUtil.class)
    public static class Recognition {
        static String json;

        @Implementation
        public static void recognize(String path, XFVerificationUtil.Callback callback) {
            callback.onResult(json);
        }
    }

    private static final String LICENCE = "{\"words_result\":{\"注册日期\":{\"words\":\"20150302\"},"
            + "\"所有人\":{\"words\":\"张伟\"},\"号牌号码\":{\"words\":\"川A12345\"},"
            + "\"发动机号码\":{\"words\":\"E7781\"},\"车辆识别代号\":{\"words\":\"LSV123456\"}}}";

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        SpUtils.b(app, "api_base", server.url());
        App.setUser(new Gson().fromJson("{\"id\":1001,\"token\":\"stub-token-1001\",\"express_certify_id\":7,"
                + "\"tailored_taxi_certify_state\":{\"certify_id\":9}}", UserBean.class));
        Recognition.json = "";
    }

    @After
    public void tearDown() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        server.shutdown();
    }

    private DriverAuthNext2Aty open(String from, int serviceType) {
        Intent intent = new Intent(app, DriverAuthNext2Aty.class).putExtra("from", from)
                .putExtra("service_type", serviceType).putExtra("certify_id", 11);
        return Robolectric.buildActivity(DriverAuthNext2Aty.class, intent).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Clicks the slot's view, checks the request code, and answers with a photo as the camera. */
    private static void takePhoto(DriverAuthNext2Aty activity, int viewId, int requestCode) throws Exception {
        click(activity, viewId);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        Intent camera = started.intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        try (FileOutputStream out = new FileOutputStream(camera.getStringExtra("outputFilePath"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        activity.onActivityResult(requestCode, 1111, new Intent());
    }

    /** Clicks, then lets ButterKnife's debouncing take the next click. */
    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    private static String text(DriverAuthNext2Aty activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void recognisedLicenceIsSubmittedAndTheStateScreenOpens() throws Exception {
        Recognition.json = LICENCE;
        DriverAuthNext2Aty activity = open("driverfragment", 2);
        takePhoto(activity, R.id.upload_image_xxz_home, 222);
        assertEquals("张伟", text(activity, R.id.owner_auth_name));
        assertEquals("川A12345", text(activity, R.id.driver_auth_next_updatequ));
        assertEquals("E7781", text(activity, R.id.owner_auth_engine));
        assertEquals("LSV123456", text(activity, R.id.owner_auth_carriage));
        assertEquals("2015-03-02", text(activity, R.id.nitial_accreditation_date));
        takePhoto(activity, R.id.upload_image_work, 333);

        click(activity, R.id.driver_auth_commit);
        await(activity::isFinishing);
        JsonObject sent = server.state().list("certify_two").get(0).getAsJsonObject();
        assertEquals("driver/certify-two", sent.get("path").getAsString());
        assertEquals(7, sent.get("certify_id").getAsInt());
        assertEquals(0, sent.get("is_update").getAsInt());
        assertTrue(sent.get("driving_permit_photo").getAsString().contains("/uploads/"));
        assertTrue(sent.has("service_supervision_card"));
        assertFalse(sent.has("mancar_group_photo"));
        assertEquals(0, server.state().driver(1001).get("express_certify_two").getAsInt());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReauthenticationAty.class.getName(), next.getComponent().getClassName());
        assertEquals("driverfragment", next.getStringExtra("from"));
        CertifyTwoBean cached = (CertifyTwoBean) SpUtils.getObject(app, "beanTwo");
        assertEquals("川A12345", cached.getLicence_plate());
        assertEquals(0, App.c().getExpress_certify_two());
    }

    @Test
    public void resubmittedTailoredTaxiVehicleKeepsItsPhotos() throws Exception {
        CertifyTwoBean saved = new CertifyTwoBean();
        saved.setLicence_plate("京B54321");
        saved.setOwner_name("李娜");
        saved.setVehicle_registration_date(1425225600L);
        SpUtils.putObject(app, "specialbeanTwo", saved);
        DriverAuthNext2Aty activity = open("specialupdate", 3);
        assertEquals("京B54321", text(activity, R.id.driver_auth_next_updatequ));
        assertEquals(app.getString(R.string.modify_the_submitted), text(activity, R.id.driver_auth_commit));

        click(activity, R.id.driver_auth_commit);
        await(activity::isFinishing);
        JsonObject sent = server.state().list("certify_two").get(0).getAsJsonObject();
        assertEquals("tailoredTaxi/certify-two", sent.get("path").getAsString());
        assertEquals(11, sent.get("certify_id").getAsInt());
        assertEquals(1, sent.get("is_update").getAsInt());
        assertEquals(1425225600L, sent.get("vehicle_registration_date").getAsLong());
        assertEquals("specialdriverfragment", shadowOf(activity).getNextStartedActivity().getStringExtra("from"));
        assertEquals(0, App.c().getTailored_taxi_certify_state().getCertify_two());
    }

    @Test
    public void cardsAndTextsFollowTheMode() {
        DriverAuthNext2Aty taxi = open("myCar", 12);
        assertEquals(View.VISIBLE, taxi.findViewById(R.id.taxi_fuwuka).getVisibility());
        assertEquals(View.VISIBLE, taxi.findViewById(R.id.taxi_rencheheyin).getVisibility());
        assertEquals(View.GONE, taxi.findViewById(R.id.taxi_qualification_certificate).getVisibility());
        assertEquals(View.GONE, taxi.findViewById(R.id.driver_auth_next_ramark).getVisibility());
        assertEquals(app.getString(R.string.the_new_vehicle), text(taxi, R.id.driver_auth_commit));

        DriverAuthNext2Aty express = open("myCar", 2);
        assertEquals(View.GONE, express.findViewById(R.id.taxi_fuwuka).getVisibility());

        DriverAuthNext2Aty driver = open("driverfragment", 2);
        assertEquals(View.VISIBLE, driver.findViewById(R.id.taxi_qualification_certificate).getVisibility());
        assertEquals(View.VISIBLE, driver.findViewById(R.id.driver_auth_next_ramark).getVisibility());
        assertEquals(app.getString(R.string.submit_audit), text(driver, R.id.driver_auth_commit));

        DriverAuthNext2Aty special = open("specialdriverfragment", 3);
        assertEquals(View.GONE, special.findViewById(R.id.taxi_fuwuka).getVisibility());
        assertEquals(View.GONE, special.findViewById(R.id.taxi_qualification_certificate).getVisibility());
    }

    private static void key(PopupWindow popup, int position) {
        AdapterView<?> grid = (AdapterView<?>) popup.getContentView().findViewById(R.id.keyboard_grid);
        grid.getOnItemClickListener().onItemClick(grid, null, position, position);
    }

    private static Object firstKey(PopupWindow popup) {
        return ((AdapterView<?>) popup.getContentView().findViewById(R.id.keyboard_grid)).getAdapter().getItem(0);
    }

    @Test
    public void plateKeyboardTakesProvinceThenLettersAndDigits() {
        DriverAuthNext2Aty activity = open("myCar", 2);
        click(activity, R.id.driver_auth_next_updatequ);
        PopupWindow popup = popup();
        TextView input = (TextView) popup.getContentView().findViewById(R.id.plate_input);
        key(popup, 0);                       // 京, then letters and digits
        assertEquals("A", firstKey(popup));
        key(popup, 26);                      // "0" cannot be the second character
        assertEquals("京", input.getText().toString());
        for (int position : new int[]{0, 27, 28, 29, 30}) {
            key(popup, position);
        }
        popup.getContentView().findViewById(R.id.delete_button).performClick();
        assertEquals("京A123", input.getText().toString());
        key(popup, 30);
        key(popup, 31);
        key(popup, 32);                      // the eighth character closes the keyboard
        assertFalse(popup.isShowing());
        assertEquals("京A123456", text(activity, R.id.driver_auth_next_updatequ));

        click(activity, R.id.driver_auth_next_updatequ);
        popup = popup();
        key(popup, 1);
        popup.getContentView().findViewById(R.id.delete_button).performClick();
        assertEquals("京", firstKey(popup));
        popup.getContentView().findViewById(R.id.close_button).performClick();
        assertFalse(popup.isShowing());
        assertEquals("", text(activity, R.id.driver_auth_next_updatequ));
    }

    @Test
    public void refusedOwnerNameSubmitsNothing() throws Exception {
        DriverAuthNext2Aty activity = open("myCar", 2);
        click(activity, R.id.driver_auth_commit);
        assertEquals(app.getString(R.string.name_checker_empty), ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.owner_auth_name)).setText("张3");
        click(activity, R.id.driver_auth_commit);
        assertEquals(app.getString(R.string.name_checker_invalid), ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.http().getRequestCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void areaPicksTheCompaniesAndCarTypeComesBack() throws Exception {
        DriverAuthNext2Aty activity = open("myCar", 12);
        click(activity, R.id.taxi_enterprise);
        await(() -> "请先选择所属地区".equals(ShadowToast.getTextOfLatestToast()));

        click(activity, R.id.affiliating_area);
        await(() -> popup() != null);
        popup().getContentView().findViewById(R.id.picker_confirm).performClick();
        assertEquals("BeijingBeijingDongcheng", text(activity, R.id.affiliating_area));

        PopupWindow areaPicker = popup();
        click(activity, R.id.taxi_enterprise);
        await(() -> popup() != areaPicker);
        popup().getContentView().findViewById(R.id.picker_confirm).performClick();
        assertEquals("Beijing Shouqi Taxi Co.", text(activity, R.id.taxi_enterprise));

        click(activity, R.id.nitial_car_brand);
        Intent select = shadowOf(activity).getNextStartedActivityForResult().intent;
        SelectCartypeAty types = Robolectric.buildActivity(SelectCartypeAty.class, select).setup().get();
        android.widget.ListView list = (android.widget.ListView) types.findViewById(R.id.car_type_list);
        await(() -> list.getAdapter() != null);
        list.performItemClick(null, 1, 1);
        assertEquals(SelectCartypeAty.RESULT_CAR_TYPE, shadowOf(types).getResultCode());
        activity.onActivityResult(2002, 2222, shadowOf(types).getResultIntent());
        assertEquals("Toyota Camry Black", text(activity, R.id.nitial_car_brand));
        assertEquals("2.5L", text(activity, R.id.cars_displacement));
    }
}
