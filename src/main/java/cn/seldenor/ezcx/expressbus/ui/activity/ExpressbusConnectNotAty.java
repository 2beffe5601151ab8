/*
 * The driver types an optional note and taps submit. submit reads the stored uid, token, latitude
 * and longitude and sends the cancel request for the order id from the extras, wrapped in
 * LoadingTransformer. A 200 status toasts the cancelled message and closes the screen, any other
 * status toasts the server's error_desc, and a transport error goes to onRequestFailed. No
 * presenter is created, and the request's subscription is kept only so onDestroy can drop it.
 */
package cn.seldenor.ezcx.expressbus.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.seldenor.ezcx.client.apublic.base.BaseActivity;
import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.common.transformer.LoadingTransformer;
import cn.seldenor.ezcx.client.apublic.model.entity.QuxiaoBean;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;
import cn.seldenor.ezcx.expressbus.api.ExpressbusApi;
import cn.seldenor.jzcxdriver.R;

import rx.Subscriber;

import rx.Subscription;

/**
 * At the pick-up point the passenger cannot be reached: the driver cancels the order
 * (cancelOrderNoContact) with an optional note and his stored position. The cancel push then
 * updates the stroke's screens.
 */
public class ExpressbusConnectNotAty extends BaseActivity<ExpressbusConnectNotAty, BasePresenter<ExpressbusConnectNotAty>> {

    /**
     * orderId is read from the extras in initData; the strokeId that start passes is never read
     * here.
     */
    int orderId;
    EditText noteInput;
    private Subscription subscription;

    public static void start(Context context, int orderId, int strokeId) {
        Intent intent = new Intent(context, ExpressbusConnectNotAty.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("strokeId", strokeId);
        // No NEW_TASK flag is added, so context is expected to be an activity.
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.st_activity_connect_not;
    }

    @Override
    protected BasePresenter<ExpressbusConnectNotAty> createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar(R.string.st_connect_not_title, "", false, 0, null);
        noteInput = (EditText) findViewById(R.id.et_note);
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
        orderId = getIntent().getIntExtra("orderId", 0);
    }

    void submit() {
        Context app = getApplicationContext();
        // uid is cast to Integer and the token, lat and lon to String, so they must be stored with
        // those types; the note is trimmed and may be empty.
        subscription = ExpressbusApi.getInstance().cancelOrderNoContact((Integer) SpUtils.get(app, "uid", 0),
                (String) SpUtils.get(app, "token", ""), orderId, 1, noteInput.getText().toString().trim(),
                (String) SpUtils.get(app, "lat", "0"), (String) SpUtils.get(app, "lon", "0"))
                .compose(new LoadingTransformer<QuxiaoBean>(this))
                .subscribe(new Subscriber<QuxiaoBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        onRequestFailed();
                    }

                    @Override
                    public void onNext(QuxiaoBean bean) {
                        // On a non-200 status the screen stays open, so the driver can submit
                        // again.
                        if (bean.getStatus() == 200) {
                            ToastUtils.show(ExpressbusConnectNotAty.this, getString(R.string.as_cancelled));
                            finish();
                        } else {
                            ToastUtils.show(ExpressbusConnectNotAty.this, bean.getError_desc());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // subscription stays null until the driver submits, so leaving without submitting must
        // skip the unsubscribe.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
