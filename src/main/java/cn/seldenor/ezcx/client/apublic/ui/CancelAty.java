/*
 * Takes a cancellation reason and sends it from the activity itself, without a presenter. start
 * opens the page for a result, initData reads the order and service type, and submit picks the
 * reason, calls ExpressbusApi.cancelOrder with the stored uid and token, and handles the answer.
 * The request is kept as a Subscription, so onDestroy can drop it if the page closes while it is
 * pending.
 */
package cn.seldenor.ezcx.client.apublic.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.seldenor.ezcx.client.apublic.R;
import cn.seldenor.ezcx.client.apublic.base.BaseActivity;
import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.common.transformer.LoadingTransformer;
import cn.seldenor.ezcx.client.apublic.model.entity.QuxiaoBean;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;
import cn.seldenor.ezcx.expressbus.api.ExpressbusApi;

import rx.Subscriber;

import rx.Subscription;

/**
 * The driver cancels one order (extras "order_id", "stroke_id", "type": the service, "expressbus"
 * for the express bus, whose driver is then the responsible party) with a chosen or typed reason.
 * RESULT_OK once it is cancelled.
 */
public class CancelAty extends BaseActivity<CancelAty, BasePresenter<CancelAty>> {

    int orderId;
    String type;
    RadioGroup reasonGroup;
    EditText reasonInput;
    /**
     * Set by submit; a second tap replaces it, so only the latest request is unsubscribed in
     * onDestroy.
     */
    private Subscription subscription;

    /** Opened for result under request code 1. */
    public static void start(Activity activity, int orderId, int strokeId, String type) {
        Intent intent = new Intent(activity, CancelAty.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("stroke_id", strokeId);
        intent.putExtra("type", type);
        // The caller's onActivityResult sees request code 1 with RESULT_OK after a cancellation; a
        // back press gives RESULT_CANCELED.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.st_activity_cancel;
    }

    @Override
    protected BasePresenter<CancelAty> createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar(R.string.as_cancel_title, "", false, 0, null);
        reasonGroup = (RadioGroup) findViewById(R.id.rg_reason);
        reasonInput = (EditText) findViewById(R.id.et_reason);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        orderId = getIntent().getIntExtra("order_id", 0);
        // May be null if the caller gave none; submit calls equals on the literal, so null just
        // gives 0.
        type = getIntent().getStringExtra("type");
    }

    /** A typed reason goes before the chosen one; none of either is refused. */
    void submit() {
        String reason = reasonInput.getText().toString().trim();
        // With no reason checked, the id is -1 and findViewById returns null, which the next test
        // allows for.
        RadioButton reasonButton = (RadioButton) findViewById(reasonGroup.getCheckedRadioButtonId());
        // Example: typed "late" with a checked button sends "late"; empty text with a checked
        // button sends the button's label; both empty stops at the toast.
        if (reason.isEmpty() && reasonButton != null) {
            reason = reasonButton.getText().toString();
        }
        if (reason.isEmpty()) {
            ToastUtils.show(this, getString(R.string.as_type_empty));
            return;
        }
        // The fourth argument is fixed at 1, and the last is 1 only for the express bus; uid and
        // token come from SpUtils, with defaults 0 and "".
        subscription = ExpressbusApi.getInstance().cancelOrder((Integer) SpUtils.get(getApplicationContext(), "uid", 0),
                (String) SpUtils.get(getApplicationContext(), "token", ""), orderId, 1, reason,
                "expressbus".equals(type) ? 1 : 0)
                .compose(new LoadingTransformer<QuxiaoBean>(this))
                .subscribe(new Subscriber<QuxiaoBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Failures go to the base class's onRequestFailed, and the page stays open
                        // for another try.
                        onRequestFailed();
                    }

                    @Override
                    public void onNext(QuxiaoBean bean) {
                        // Only status 200 counts as cancelled; any other status shows the server's
                        // error_desc and keeps the page open.
                        if (bean.getStatus() == 200) {
                            ToastUtils.show(CancelAty.this, getString(R.string.as_cancelled));
                            // setResult must come before finish for the caller to receive
                            // RESULT_OK.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.show(CancelAty.this, bean.getError_desc());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Keeps the callback from touching this finished activity if the request ends after it
        // closes; the field is null if submit never got past its checks.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
