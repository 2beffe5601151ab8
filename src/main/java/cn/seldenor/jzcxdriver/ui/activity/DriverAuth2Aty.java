/*
 * Re-edits certification step one. The form is filled from the "beanOne" extra, or from an empty
 * bean when it is absent. The driver can pick the licence date and retake any of four photos
 * through TackPictureActivity, then submit through DriverAuth2Presenter, which uses the
 * tailored-taxi endpoint only when "from" is "specialupdate". photos and receiveDate are the state
 * shared by the picture results, the date picker and the submit. After a successful submit the
 * presenter calls submitCertify, which writes the form back into the bean, updates the current
 * driver and opens ReauthenticationAty.
 */
package cn.seldenor.jzcxdriver.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.base.BaseActivity;
import cn.seldenor.ezcx.client.apublic.model.entity.CertificationstatusBean;
import cn.seldenor.ezcx.client.apublic.model.entity.UserEntry;
import cn.seldenor.ezcx.client.apublic.ui.TackPictureActivity;
import cn.seldenor.ezcx.client.apublic.utils.DateUtils;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.client.apublic.utils.StringUtils;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.jzcxdriver.base.App;
import cn.seldenor.jzcxdriver.presenter.DriverAuth2Presenter;

import com.bumptech.glide.Glide;

import java.util.Calendar;

/**
 * Step one of certification sent again: real name, driving licence number, city, licence date and
 * the identity card and licence photos. The "from" extra names the driver type ("update" express,
 * "specialupdate" tailored taxi); the form starts from the "beanOne" extra.
 */
public class DriverAuth2Aty extends BaseActivity<DriverAuth2Aty, DriverAuth2Presenter> implements View.OnClickListener {

    /** Request code of a photo: this plus the slot (0 to 3). */
    private static final int REQUEST_PHOTO = 100;

    EditText realNameEdit;
    EditText licenseNumberEdit;
    EditText cityEdit;
    TextView licenseDateText;
    /**
     * Index i of photoViews and of photos is the same slot; the request codes and file names below
     * rely on that pairing.
     */
    ImageView[] photoViews = new ImageView[4];

    /**
     * The photos by slot (identity front, identity back, licence, licence second page): the
     * server's URL from the bean, or the path of a photo taken here.
     */
    String[] photos = new String[4];
    /** The licence date in seconds. */
    long receiveDate;
    /**
     * "update", "specialupdate" or anything else, which picks both the endpoint and the follow-up
     * in submitCertify.
     */
    String fromPage;
    CertificationstatusBean.DataBean.CertifyOneBean certifyOneBean;
    UserEntry.DataBean.UserBean userBean;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_driver_auth2;
    }

    @Override
    protected DriverAuth2Presenter createPresenter() {
        return new DriverAuth2Presenter();
    }

    /**
     * The views used below are bound in initView, so this relies on super.onCreate having run
     * initView before the bean is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(R.string.reaut_step_one_title, "", false, 0, null);
        fromPage = getIntent().getStringExtra("from");
        userBean = App.getCurrentUser();
        certifyOneBean = (CertificationstatusBean.DataBean.CertifyOneBean) getIntent().getSerializableExtra("beanOne");
        // An empty bean stands in when no extra is given, so the getters below and the later
        // submit never see a null bean.
        if (certifyOneBean == null) {
            certifyOneBean = new CertificationstatusBean.DataBean.CertifyOneBean();
        }
        realNameEdit.setText(certifyOneBean.getReal_name());
        licenseNumberEdit.setText(certifyOneBean.getDriving_license_number());
        cityEdit.setText(certifyOneBean.getCity_name());
        receiveDate = certifyOneBean.getReceive_date();
        // A zero date is taken as unset and leaves the label as laid out.
        if (receiveDate != 0) {
            licenseDateText.setText(DateUtils.formatDate(receiveDate));
        }
        // The bean's saved values (server URLs) fill the slots, so an unchanged slot is later sent
        // as text and not as a file.
        photos[0] = certifyOneBean.getIdentity_card_front();
        photos[1] = certifyOneBean.getIdentity_card_back();
        photos[2] = certifyOneBean.getDriving_license_photo();
        photos[3] = certifyOneBean.getDriving_license_deputy();
        for (int i = 0; i < photos.length; i++) {
            showPhoto(i);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        realNameEdit = (EditText) findViewById(R.id.auth2_real_name);
        licenseNumberEdit = (EditText) findViewById(R.id.auth2_license_number);
        cityEdit = (EditText) findViewById(R.id.auth2_city);
        licenseDateText = (TextView) findViewById(R.id.auth2_license_date);
        photoViews[0] = (ImageView) findViewById(R.id.auth2_identity_front);
        photoViews[1] = (ImageView) findViewById(R.id.auth2_identity_back);
        photoViews[2] = (ImageView) findViewById(R.id.auth2_license_photo);
        photoViews[3] = (ImageView) findViewById(R.id.auth2_license_deputy);
        licenseDateText.setOnClickListener(this);
        findViewById(R.id.auth2_commit).setOnClickListener(this);
        for (ImageView photoView : photoViews) {
            photoView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.auth2_license_date) {
            Calendar calendar = Calendar.getInstance();
            if (receiveDate != 0) {
                // receiveDate holds seconds, and Calendar needs milliseconds, hence the times
                // 1000. For example, 1500000000 seconds becomes 1500000000000 ms.
                calendar.setTimeInMillis(receiveDate * 1000L);
            }
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    Calendar picked = Calendar.getInstance();
                    // clear() zeroes every field, so the result is midnight of the picked day in
                    // the default time zone, not the current time of day.
                    picked.clear();
                    picked.set(year, month, dayOfMonth);
                    // The milliseconds are divided back to seconds to match the bean. The picker's
                    // zero-based month goes straight into Calendar.set, which uses the same base.
                    receiveDate = picked.getTimeInMillis() / 1000L;
                    licenseDateText.setText(DateUtils.formatDate(receiveDate));
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        } else if (id == R.id.auth2_commit) {
            // Any fromPage other than "specialupdate", including null, goes to the express
            // endpoint. certify_id and city_code come unchanged from the bean, so editing the city
            // text does not change the code sent.
            presenter.submitAuth("specialupdate".equals(fromPage), certifyOneBean.getCertify_id(),
                    realNameEdit.getText().toString(), licenseNumberEdit.getText().toString(),
                    cityEdit.getText().toString(), certifyOneBean.getCity_code(), receiveDate,
                    photos[0], photos[1], photos[2], photos[3]);
        } else {
            for (int i = 0; i < photoViews.length; i++) {
                if (v == photoViews[i]) {
                    Intent intent = new Intent(this, TackPictureActivity.class);
                    // Each slot has a fixed file name, so retaking a slot's photo reuses the same
                    // name, for example certify_one_2.jpg for slot 2.
                    intent.putExtra("fileName", "certify_one_" + i + ".jpg");
                    // The request code carries the slot: slot 2 uses 102.
                    startActivityForResult(intent, REQUEST_PHOTO + i);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The slot is decoded back from the request code, for example 102 minus 100 gives slot 2.
        // Codes outside 100 to 103 fail the range check below and are ignored.
        int slot = requestCode - REQUEST_PHOTO;
        if (resultCode == Activity.RESULT_OK && data != null && slot >= 0 && slot < photos.length) {
            // The returned "fileName" replaces the slot's URL; the presenter then sends it as a
            // file if it exists on disk.
            photos[slot] = data.getStringExtra("fileName");
            showPhoto(slot);
        }
    }

    private void showPhoto(int slot) {
        // An empty or null slot leaves its image view as laid out.
        if (!StringUtils.isEmpty(photos[slot])) {
            Glide.with(this).load(photos[slot]).into(photoViews[slot]);
        }
    }

    /**
     * After a successful submit: caches the step-one bean with state 0 for ReauthenticationAty under
     * the driver type's key, marks step one 0 on the stored driver and opens ReauthenticationAty
     * with the base "from" value.
     */
    public void submitCertify() {
        // The edited values go back into the bean so the cached copy matches what was submitted.
        certifyOneBean.setReal_name(realNameEdit.getText().toString());
        certifyOneBean.setDriving_license_number(licenseNumberEdit.getText().toString());
        certifyOneBean.setCity_name(cityEdit.getText().toString());
        certifyOneBean.setReceive_date(receiveDate);
        certifyOneBean.setIdentity_card_front(photos[0]);
        certifyOneBean.setIdentity_card_back(photos[1]);
        certifyOneBean.setDriving_license_photo(photos[2]);
        certifyOneBean.setDriving_license_deputy(photos[3]);
        // State 0 is written both to the bean and, below, to the driver's step-one flag.
        certifyOneBean.setState(0);
        Intent intent = new Intent(this, ReauthenticationAty.class);
        // With a fromPage other than the two known values, nothing is cached and the driver is
        // left unchanged, but ReauthenticationAty still opens, with no "from" extra.
        if ("update".equals(fromPage)) {
            userBean.setExpress_certify_one(0);
            SpUtils.putObject(this, "beanOne", certifyOneBean);
            intent.putExtra("from", "driverfragment");
        } else if ("specialupdate".equals(fromPage)) {
            userBean.getTailored_taxi_certify_state().setCertify_one(0);
            SpUtils.putObject(this, "specialbeanOne", certifyOneBean);
            intent.putExtra("from", "specialdriverfragment");
        }
        // Stores the updated driver as the process-wide current user before the next screen reads
        // it.
        App.setUser(userBean);
        startActivity(intent);
        finish();
    }
}
