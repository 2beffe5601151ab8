/*
 * Shows the state of the driver's two certification steps and lets the driver redo a rejected
 * step. Each onResume chooses express or tailored-taxi data from the "from" extra, reads the step
 * beans from SpUtils and the step states from the current user, and then sets the tip text, the
 * step icons and the detail fields. States 0, 1 and 2 pick the apply, success and failed icons.
 * Tapping a step whose state is 2 opens that step's edit screen with its bean and a matching
 * "from" value, then closes this screen. When both steps are 1, the owner-certify flag is set to 1
 * on the current user.
 */
package cn.seldenor.jzcxdriver.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.base.BaseActivity;
import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.model.entity.CertificationstatusBean;
import cn.seldenor.ezcx.client.apublic.model.entity.UserEntry;
import cn.seldenor.ezcx.client.apublic.utils.DateUtils;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.client.apublic.utils.SpannableUtil;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.jzcxdriver.base.App;

public class ReauthenticationAty extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.aty_reaut;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only a failed step (state 2) reacts to a tap; taps in other states do nothing.
            case R.id.certify_one_layout:   //重新认证身份证和驾照

                if (certifyOneState == 2) {
                    Intent intent = new Intent(getBaseContext(), DriverAuth2Aty.class);

                    // "driverfragment" maps to "update" and "specialdriverfragment" to
                    // "specialupdate"; any other source adds no "from" extra.
                    if ("driverfragment".equals(fromSource)){
                        intent.putExtra("from", "update");
                    }else  if ("specialdriverfragment".equals(fromSource)){
                        intent.putExtra("from", "specialupdate");
                    }
                    intent.putExtra("beanOne", certifyOneBean);
                    startActivity(intent);
                    finish();
                }

                break;
            case R.id.certify_two_layout:  //重新认证行驶本照

                if (certifyTwoState == 2) {

                    Intent intent = new Intent(getBaseContext(), DriverAuthNext2Aty.class);

                    if ("driverfragment".equals(fromSource)){
                        intent.putExtra("from", "update");
                    }else  if ("specialdriverfragment".equals(fromSource)){
                        intent.putExtra("from", "specialupdate");
                    }
                    // The step-two screen also receives step one's certify_id, so certifyOneBean
                    // is read here even when only step two is redone.
                    intent.putExtra("certify_id", certifyOneBean.getCertify_id());
                    intent.putExtra("beanTwo", certifyTwoBean);
                    startActivity(intent);
                    finish();
                }

                break;

        }
    }

    TextView tipText;
    TextView certifyOneStatusText;
    ImageView certifyOneIcon;
    TextView realNameText;
    TextView licenseNumberText;

    TextView certifyTwoStatusText;
    ImageView certifyTwoIcon;
    TextView licencePlateText;
    TextView ownerNameText;
    TextView vehicleBrandText;
    TextView registrationDateText;

    FrameLayout certifyOneLayout;
    FrameLayout certifyTwoLayout;

    /**
     * Step states, read afresh in each onResume; values other than 0, 1 and 2 leave the matching
     * icon and status text unchanged.
     */
    int certifyOneState;
    int certifyTwoState;
    CertificationstatusBean.DataBean.CertifyOneBean certifyOneBean;
    CertificationstatusBean.DataBean.CertifyTwoBean certifyTwoBean;
    UserEntry.DataBean.UserBean userBean;

    /**
     * Replaced in onResume by the intent's "from" extra; when that extra is missing or unknown,
     * neither branch there runs, so beans and states keep their earlier values (initially null and
     * 0).
     */
    String fromSource = "driverfragment";//来自网约车还是专车司机

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleBar(R.string.empower_title, "", false, 0, null);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Everything is re-read on each resume, from App.getCurrentUser() and the beans saved under
        // source-specific keys.
        userBean = App.getCurrentUser();

        // Same extra decides which saved beans and which user state fields are read below.
        fromSource = getIntent().getStringExtra("from");
        if ("driverfragment".equals(fromSource)){
            certifyOneBean = (CertificationstatusBean.DataBean.CertifyOneBean) SpUtils.readObject(this, "beanOne");
            certifyTwoBean = (CertificationstatusBean.DataBean.CertifyTwoBean) SpUtils.readObject(this, "beanTwo");

            // Express states come straight from the user; tailored-taxi states come from its
            // nested certify-state object.
            certifyOneState = userBean.getExpress_certify_one();
            certifyTwoState = userBean.getExpress_certify_two();

        }else  if ("specialdriverfragment".equals(fromSource)){
            certifyOneBean = (CertificationstatusBean.DataBean.CertifyOneBean) SpUtils.readObject(this, "specialbeanOne");
            certifyTwoBean = (CertificationstatusBean.DataBean.CertifyTwoBean) SpUtils.readObject(this, "specialbeanTwo");

            certifyOneState = userBean.getTailored_taxi_certify_state().getCertify_one();
            certifyTwoState = userBean.getTailored_taxi_certify_state().getCertify_two();

        }

        Log.i("http", "certify_one2: " + certifyOneState + "certify_two2===" + certifyTwoState);

        // A missing bean leaves that step's detail fields as they already were.
        if(certifyOneBean != null){
            realNameText.setText(certifyOneBean.getReal_name());
            licenseNumberText.setText(certifyOneBean.getDriving_license_number());
        }

        if(certifyTwoBean != null){
            licencePlateText.setText(certifyTwoBean.getLicence_plate());
            ownerNameText.setText(certifyTwoBean.getOwner_name());
            vehicleBrandText.setText(certifyTwoBean.getVehicle_brand());
            registrationDateText.setText(DateUtils.formatDate(certifyTwoBean.getVehicle_registration_date()));
        }

        // A failed step wins over a pending one: states 1 and 0 take the second branch, while 2
        // and 0 take the first.
        if (certifyOneState == 2 || certifyTwoState == 2) {
            Drawable drawable = getResources().getDrawable(R.mipmap.reauthentication_icon);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size first or nothing would be drawn.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tipText.setCompoundDrawables(null, drawable, null, null);
            tipText.setText(getString(R.string.identity_fail));
        } else if (certifyOneState == 0 || certifyTwoState == 0) {
            Drawable drawable = getResources().getDrawable(R.mipmap.authentication_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tipText.setCompoundDrawables(null, drawable, null, null);
            // Only the after-sales line is recoloured and resized to 13 by highlightAll; the
            // contact line above it keeps the default style.
            tipText.setText(SpannableUtil.highlightAll(ReauthenticationAty.this, SpannableUtil.COLOR | SpannableUtil.SIZE,  R.color.tip_highlight,
                    13, getString(R.string.contact_info) + "\n" + getString(R.string.after_sales_service),
                    new String[]{getString(R.string.after_sales_service)}));
        } else if (certifyOneState == 1 && certifyTwoState == 1) {
            Drawable drawable = getResources().getDrawable(R.mipmap.reauthentication_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tipText.setCompoundDrawables(null, drawable, null, null);
            tipText.setText(getString(R.string.no_need_under_review));
        }

        if (certifyOneState == 0) {
            certifyOneStatusText.setVisibility(View.GONE);
            certifyOneIcon.setBackgroundResource(R.mipmap.ic_auth_state_apply);
        } else if (certifyOneState == 1) {
            certifyOneStatusText.setVisibility(View.GONE);
            certifyOneIcon.setBackgroundResource(R.mipmap.ic_auth_state_success);
        } else if (certifyOneState == 2) {
            certifyOneStatusText.setVisibility(View.VISIBLE);
            certifyOneIcon.setBackgroundResource(R.mipmap.ic_auth_state_failed);
        }


        if (certifyTwoState == 0) {
            certifyTwoStatusText.setVisibility(View.GONE);
            certifyTwoIcon.setBackgroundResource(R.mipmap.ic_auth_state_apply);
        } else if (certifyTwoState == 1) {
            certifyTwoStatusText.setVisibility(View.GONE);
            certifyTwoIcon.setBackgroundResource(R.mipmap.ic_auth_state_success);
        } else if (certifyTwoState == 2) {
            certifyTwoStatusText.setVisibility(View.VISIBLE);
            certifyTwoIcon.setBackgroundResource(R.mipmap.ic_auth_state_failed);
        }


        // Applied only when both steps are approved, writing to whichever certification group
        // fromSource selects.
        if(certifyOneState == 1 && certifyTwoState == 1){
            if ("driverfragment".equals(fromSource)){
                App.getCurrentUser().setExpress_owner_certify(1);
            }else  if ("specialdriverfragment".equals(fromSource)){
                App.getCurrentUser().getTailored_taxi_certify_state().setTaxi_owner_certify(1);
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Views and both step listeners are bound here, before onResume first fills them.
        tipText = findViewById(R.id.tip_text);
        certifyOneStatusText = findViewById(R.id.certify_one_status_text);
        certifyOneIcon = findViewById(R.id.certify_one_icon);
        realNameText = (TextView) findViewById(R.id.real_name_text);
        licenseNumberText = (TextView) findViewById(R.id.license_number_text);

        certifyTwoStatusText = findViewById(R.id.certify_two_status_text);
        certifyTwoIcon = findViewById(R.id.certify_two_icon);
        licencePlateText = (TextView) findViewById(R.id.licence_plate_text);
        ownerNameText = (TextView) findViewById(R.id.owner_name_text);
        vehicleBrandText = (TextView) findViewById(R.id.vehicle_brand_text);
        registrationDateText = (TextView) findViewById(R.id.registration_date_text);

        certifyOneLayout = (FrameLayout) findViewById(R.id.certify_one_layout);
        certifyTwoLayout = (FrameLayout) findViewById(R.id.certify_two_layout);

        certifyOneLayout.setOnClickListener(this);
        certifyTwoLayout.setOnClickListener(this);
    }

}
