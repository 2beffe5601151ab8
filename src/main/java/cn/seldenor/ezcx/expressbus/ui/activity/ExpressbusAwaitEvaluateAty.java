/*
 * Shown after a parcel handover. launch packs the order and stroke ids into the intent, and
 * initData fetches the stroke's passenger list and picks the order whose id matches. The button
 * then opens the evaluation with that order and finishes this screen. There is no presenter, so
 * the request is made here, with uid and token read from SpUtils, and its subscription is kept in
 * a field for onDestroy.
 */
package cn.seldenor.ezcx.expressbus.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.base.BaseActivity;
import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.model.entity.OrdersBean;
import cn.seldenor.ezcx.client.apublic.model.entity.PassengerListBean;
import cn.seldenor.ezcx.client.apublic.net.api.ApiClient;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.jzcxdriver.R;
import rx.Subscriber;
import rx.Subscription;

/**
 * The parcel has been handed over and its order waits for the driver's rating: shows the order and
 * opens the evaluation of it.
 */
public class ExpressbusAwaitEvaluateAty extends BaseActivity<ExpressbusAwaitEvaluateAty, BasePresenter<ExpressbusAwaitEvaluateAty>> {

    /**
     * Read back from the "order_id" and "mStrokeId" extras; 0 when an extra is missing.
     */
    private int orderId;
    private int strokeId;
    /**
     * Null until the list arrives and an order matches orderId; the evaluate button passes
     * whatever this holds at click time.
     */
    private OrdersBean order;
    private TextView orderView;
    private Subscription subscription;

    public static void launch(Context context, int orderId, int strokeId) {
        Intent intent = new Intent(context, ExpressbusAwaitEvaluateAty.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("mStrokeId", strokeId);
        // Needed when context is not an Activity, since Android requires a new task to start an
        // activity from outside one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expressbus_activity_await_evaluate;
    }

    @Override
    protected BasePresenter<ExpressbusAwaitEvaluateAty> createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        orderView = (TextView) findViewById(R.id.tv_await_order);
        findViewById(R.id.tv_to_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进行中的行程：评价页返回时回到行程
                ExpressbusEvaluatingAty.start(ExpressbusAwaitEvaluateAty.this, order, strokeId, 1);
                // Finishing takes this screen off the back stack, so leaving the evaluation does
                // not return here.
                finish();
            }
        });
    }

    /** Finds the order among the stroke's orders, so the evaluation rates this passenger. */
    @Override
    protected void initData() {
        orderId = getIntent().getIntExtra("order_id", 0);
        strokeId = getIntent().getIntExtra("mStrokeId", 0);
        subscription = ApiClient.getInstance().getPassengerList((int) SpUtils.get(getApplicationContext(), "uid", 0),
                (String) SpUtils.get(getApplicationContext(), "token", ""), strokeId)
                .subscribe(new Subscriber<PassengerListBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        onRequestFailed();
                    }

                    @Override
                    public void onNext(PassengerListBean httpBean) {
                        // A non-200 answer is dropped without a message, leaving order null and
                        // the label as laid out.
                        if (httpBean.getStatus() != 200) {
                            return;
                        }
                        // The loop does not stop at a match, so if ids repeat, the last matching
                        // order wins.
                        for (OrdersBean o : httpBean.getData().getOrders()) {
                            if (o.getOrder_id() == orderId) {
                                order = o;
                                orderView.setText(o.getNickname() + "  " + o.getOrigin() + " - " + o.getDestination());
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops a late answer from writing to the destroyed screen's views.
        // subscription is set in initData, so this relies on initData having run.
        subscription.unsubscribe();
        super.onDestroy();
    }
}
