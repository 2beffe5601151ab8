/*
 * launch passes the stroke id under the key "mStrokeId" together with a flag, and initData reads
 * both and fetches the stroke's passenger list. When the answer has status 200 and at least one
 * order, the orders go into the list the horizontal RecyclerView's adapter was built on, and the
 * first one is selected with the launch flag. onPassengerSelected fills the route and state labels
 * and refreshes the row. With flag 1 on an order still waiting for its rating, it hands over to
 * the rating screen and closes this one.
 */
package cn.seldenor.ezcx.expressbus.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.base.BaseActivity;
import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.model.entity.OrdersBean;
import cn.seldenor.ezcx.client.apublic.model.entity.PassengerListBean;
import cn.seldenor.ezcx.client.apublic.net.api.ApiClient;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.expressbus.adapter.RoutePassengerListAdapter;
import cn.seldenor.jzcxdriver.R;
import rx.Subscriber;
import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * The rating has been sent: the stroke's passengers in a row, the selected one's route and whether
 * that order still waits for its rating; choosing a passenger who waits opens that rating.
 */
public class ExpressbusEvaluateFinishAty extends BaseActivity<ExpressbusEvaluateFinishAty, BasePresenter<ExpressbusEvaluateFinishAty>> {

    /**
     * The adapter holds this same list instance, so orders are added to it in place; assigning a
     * new list would leave the adapter showing the old one.
     */
    private final List<OrdersBean> orders = new ArrayList<>();
    private RoutePassengerListAdapter adapter;
    private TextView routeView;
    private TextView stateView;
    private Subscription subscription;
    private int strokeId;

    /**
     * flag as onPassengerSelected takes it, for the first passenger once the list has loaded.
     */
    public static void launch(Context context, int strokeId, int flag) {
        Intent intent = new Intent(context, ExpressbusEvaluateFinishAty.class);
        // This key must match the one read in initData.
        intent.putExtra("mStrokeId", strokeId);
        intent.putExtra("flag", flag);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expressbus_activity_evaluate_finish;
    }

    @Override
    protected BasePresenter<ExpressbusEvaluateFinishAty> createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        routeView = (TextView) findViewById(R.id.tv_passenger_route);
        stateView = (TextView) findViewById(R.id.tv_passenger_state);
        RecyclerView passengerList = (RecyclerView) findViewById(R.id.rv_passengers);
        passengerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new RoutePassengerListAdapter(this, orders, R.layout.expressbus_item_route_passenger);
        passengerList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Without the extra the flag is 0, so the first passenger is only shown and never opened
        // for rating.
        final int flag = getIntent().getIntExtra("flag", 0);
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
                        // A failed status or an empty order list leaves the row and both labels
                        // empty.
                        if (httpBean.getStatus() == 200 && !httpBean.getData().getOrders().isEmpty()) {
                            orders.addAll(httpBean.getData().getOrders());
                            // Example: launched with flag 1 and a first order at stroke_status
                            // 133, this opens that order's rating straight away and finishes; at
                            // any other status the screen just shows that passenger.
                            onPassengerSelected(orders.get(0), flag);
                        }
                    }
                });
    }

    /**
     * Shows the passenger's route and rating state and moves the highlight. flag 1: the driver
     * chose the passenger in the row, so an order still waiting for its rating (stroke_status 133)
     * opens its evaluation.
     */
    public void onPassengerSelected(OrdersBean order, int flag) {
        routeView.setText(order.getOrigin() + " - " + order.getDestination());
        stateView.setText(order.getStroke_status() == 133 ? getString(R.string.to_evaluate) : getString(R.string.tripend_rated));
        // This call is what makes the row show the orders added in initData.
        adapter.notifyDataSetChanged();
        if (flag == 1 && order.getStroke_status() == 133) {
            ExpressbusEvaluatingAty.start(this, order, strokeId, 1);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        subscription.unsubscribe();
        super.onDestroy();
    }
}
