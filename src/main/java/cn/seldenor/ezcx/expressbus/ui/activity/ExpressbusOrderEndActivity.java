/*
 * Lets the driver close out an order in one of two modes: entering a verification code (mode 1) or
 * submitting a tracking number (mode 2). Tapping a tab switches verifyMode and swaps which input
 * layout is visible. The submit button then sends only the matching input through
 * OrderEndPresenter, and the public methods showCodeHint, jumpToAwaitEvaluate and onCommitResult
 * receive the outcomes. The position sent with a code check starts from values saved in SpUtils
 * and is replaced by each background-location broadcast while the receiver registered in initData
 * is live, until onDestroy unregisters it.
 */
package cn.seldenor.ezcx.expressbus.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.base.BaseActivity;
import cn.seldenor.ezcx.client.apublic.utils.ContextUtils;
import cn.seldenor.ezcx.client.apublic.utils.PasswordView;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.ezcx.expressbus.presenter.OrderEndPresenter;

import com.amap.api.location.AMapLocation;

public class ExpressbusOrderEndActivity extends BaseActivity<ExpressbusOrderEndActivity, OrderEndPresenter> implements View.OnClickListener {
    /**
     * The order id sent with every presenter call and forwarded to the await-evaluate screen.
     */
    int orderId = 0;
    protected ContextUtils loader;
    private LocationReceiver locationReceiver;
    int strokeId = 0;
    TextView codeTab;
    TextView sentTab;
    TextView remarkView;
    TextView remarkView2;
    LinearLayout codeLayout;
    PasswordView passwordView;
    TextView obtainButton;
    LinearLayout sentLayout;
    EditText trackingInput;
    TextView commitButton;
    /**
     * Boxed values that initData always fills before any click, so the unboxing in onClick depends
     * on initData having run.
     */
    Double latitude;
    Double longitude;
    String address;
    /**
     * 1 means code check and 2 means tracking number. It starts at 1, so a submit before any tab
     * is tapped takes the code path.
     */
    int verifyMode = 1;
    /**
     * Extra keys must match those read in initData; the new-task flag allows a non-Activity
     * context.
     */
    public static void startActivity(Context context, int orderId, int strokeId) {
        Intent intent = new Intent(context, ExpressbusOrderEndActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("mStrokeId",strokeId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void registerLocationReceiver() {
        IntentFilter filter = new IntentFilter();
        // This action string must equal the one LocationReceiver.onReceive checks, or updates are
        // silently ignored.
        filter.addAction("cn.seldenor.jzcxdriverlocation_in_background");
        this.locationReceiver = new ExpressbusOrderEndActivity.LocationReceiver();
        this.registerReceiver(this.locationReceiver, filter);
    }

    private void unregisterLocationReceiver() {
        // Skips unregistering when no receiver was ever registered, since unregisterReceiver
        // throws for an unknown receiver.
        if (this.locationReceiver != null) {
            this.unregisterReceiver(this.locationReceiver);
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.expressbus_activity_verification;
    }

    @Override
    protected void initData() {
        super.initData();
        this.loader = ContextUtils.getInstance(this);
        this.registerLocationReceiver();
        this.orderId = this.getIntent().getIntExtra("order_id", 0);
        strokeId =this.getIntent().getIntExtra("mStrokeId",0);
        // 收到定位广播之前用保存的最近位置
        latitude = Double.valueOf((String) SpUtils.get(this, "lat", "0"));
        longitude = Double.valueOf((String) SpUtils.get(this, "lon", "0"));
        address = (String) SpUtils.get(this, "address", "");
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_get_code){
            // The selected tab gets the filled background and white text, while resource 0 removes
            // the other tab's background.
            codeTab.setBackgroundResource(R.drawable.bg_rectangle_a);
            codeTab.setTextColor(this.getResources().getColor(R.color.white));
            sentTab.setBackgroundResource(0);
            sentTab.setTextColor(this.getResources().getColor(R.color.tc_30));
            remarkView.setText(getString(R.string.verification_code_remark1));
            remarkView2.setText(getString(R.string.verification_code_remark2));
            codeLayout.setVisibility(View.VISIBLE);
            sentLayout.setVisibility(View.GONE);
            verifyMode = 1;
        }else if(v.getId() == R.id.tv_valet_sent){
            sentTab.setBackgroundResource(R.drawable.bg_rectangle_a);
            sentTab.setTextColor(this.getResources().getColor(R.color.white));
            codeTab.setBackgroundResource(0);
            codeTab.setTextColor(this.getResources().getColor(R.color.tc_30));
            remarkView.setText(getString(R.string.verification_code_remark3));
            remarkView2.setText(getString(R.string.verification_code_remark4));
            sentLayout.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.GONE);
            verifyMode = 2;
        }else if(v.getId() == R.id.tv_obtain){
            // Requests a code for this order; the reply reaches the screen through showCodeHint.
            presenter.obtainCode(orderId);
        }else if(v.getId() == R.id.authentication_commit){
            // Only the input of the active mode is sent; whatever is typed in the hidden layout is
            // ignored.
            if(verifyMode == 1){
                // Sends the latest known position with the code typed into the password view.
                presenter.verifyCode(orderId,latitude.doubleValue(),longitude.doubleValue(),address,passwordView.getStrPassword());
            }else{
                presenter.commitTrackingNumber(orderId,trackingInput.getText().toString());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in initData, so broadcasts stop reaching
        // a destroyed activity.
        this.unregisterLocationReceiver();
    }

    @Override
    protected void initView() {
        super.initView();
        codeTab = (TextView) findViewById(R.id.tv_get_code);
        sentTab = (TextView) findViewById(R.id.tv_valet_sent);
        remarkView = (TextView) findViewById(R.id.tv_vertical_remark);
        remarkView2 = (TextView) findViewById(R.id.tv_vertical_remark2);
        codeLayout = (LinearLayout) findViewById(R.id.ll_get_code);
        passwordView = (PasswordView) findViewById(R.id.pw_psw);
        obtainButton = (TextView) findViewById(R.id.tv_obtain);
        sentLayout = (LinearLayout) findViewById(R.id.ll_valet_sent);
        trackingInput = (EditText) findViewById(R.id.et_tracking_number);
        commitButton = (TextView) findViewById(R.id.authentication_commit);
        codeTab.setOnClickListener(this);
        sentTab.setOnClickListener(this);
        obtainButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    /**
     * 展示验证码提示
     */
    public void showCodeHint() {
        ToastUtils.show(this.getBaseContext(), getString(R.string.verification_code_remark1));
    }

    @Override
    protected OrderEndPresenter createPresenter() {
        return new OrderEndPresenter();
    }

     /**
     * 验证完成后，跳到等待评价界面
     */
    public void jumpToAwaitEvaluate() {
        loader.update("");
        // Forwards both ids and closes this screen, so back does not return to verification.
        ExpressbusAwaitEvaluateAty.launch(this,orderId,strokeId);
        finish();
    }


    /**
     * An inner class so it can write the enclosing activity's position fields. A receiver
     * registered without a handler runs on the main thread, so these writes never overlap onClick.
     */
    private class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.seldenor.jzcxdriverlocation_in_background".equals(intent.getAction())) {
                // The location arrives as a parcelable under "result"; its latitude and longitude
                // are autoboxed into the Double fields.
                AMapLocation result = (AMapLocation)intent.getParcelableExtra("result");

                ExpressbusOrderEndActivity.this.latitude = result.getLatitude();
                ExpressbusOrderEndActivity.this.longitude = result.getLongitude();
                ExpressbusOrderEndActivity.this.address = result.getAddress();
            }

        }
    }

    /**
     * The parameter shadows the field, so the caller's mode chooses which input is cleared: the
     * code digits for 1, the tracking text otherwise. The error message is shown first in a toast.
     */
    public void onCommitResult(int verifyMode, String errorMsg) {
        ToastUtils.show(this, errorMsg);
        if(verifyMode == 1){
            passwordView.clearPassword();
        }else{
            trackingInput.setText("");
        }
    }
}
