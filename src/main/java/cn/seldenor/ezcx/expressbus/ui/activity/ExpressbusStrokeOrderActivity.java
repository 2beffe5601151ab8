/*
 * Shows the passengers (orders) of one bus trip and handles what the driver does with each of
 * them. The trip id comes from the "mStrokeId" extra. StrokeOrderPresenter loads the list for that
 * id, and the results arrive in showOrders together with a pooling state and an event code. Row
 * buttons in PassengerListAdapter open chat, cancellation, status changes, bill confirmation,
 * evaluation or contact-failure screens. Server pushes come in through EventBus as OkhttpBean
 * JSON, and a passenger cancellation in one of them triggers a reload with event 2, which ends in
 * a dialog. A package-local broadcast receiver, registered on the first load, also reloads the
 * list.
 */
package cn.seldenor.ezcx.expressbus.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.base.BaseActivity;
import cn.seldenor.ezcx.client.apublic.common.decoration.DividerItemDecoration;
import cn.seldenor.ezcx.client.apublic.model.entity.ConnectionBean;
import cn.seldenor.ezcx.client.apublic.model.entity.OkhttpBean;
import cn.seldenor.ezcx.client.apublic.model.entity.OrdersBean;
import cn.seldenor.ezcx.client.apublic.ui.CancelAty;
import cn.seldenor.ezcx.client.apublic.utils.AppManager;
import cn.seldenor.ezcx.client.apublic.utils.ContextUtils;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.ezcx.expressbus.adapter.PassengerListAdapter;
import cn.seldenor.ezcx.expressbus.presenter.StrokeOrderPresenter;
import cn.seldenor.ezcx.thirdlibrary.router.ActivityRouter;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversationType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 班车行程的订单列表，乘客列表
 */
public class ExpressbusStrokeOrderActivity extends BaseActivity<ExpressbusStrokeOrderActivity, StrokeOrderPresenter> {

    /**
     * Backing list shared with the adapter. showOrders refills it in place instead of reassigning
     * it, so the adapter built on the first load keeps seeing new data. It is allocated in
     * initData, so showOrders must not run before that.
     */
    private List<OrdersBean> orders;
    /**
     * Trip id from the "mStrokeId" extra, 0 if the extra is absent. It is passed to every
     * presenter call and every child screen.
     */
    int strokeId;
    private RecyclerView orderRecycler;
    private PassengerListAdapter passengerAdapter;
    private TextView carpoolText;

    /**
     * Set to 1 when any loaded order has is_service == 1, otherwise 0. It is recomputed on every
     * showOrders, chooses which cancel dialog appears and is passed to the evaluation screen.
     */
    int hasService = 0;

    /**
     * Presenter callback. initData and the receiver request event 1, a plain load. The
     * cancellation push requests event 2, which also ends in a cancel dialog. A null list keeps
     * the previous contents, but the service scan, adapter refresh and toggle update still run.
     */
    public void showOrders(List<OrdersBean> orders, int poolingState, int event) {
        dismissLoading();
        if (event == 2) { // 取消后的列表已刷新，下一次取消再提示
            cancelTipShown = false;
        }
        if (orders != null) {
            this.orders.clear();
            this.orders.addAll(orders);
        }

        // Example: orders whose is_service values are 0, 1, 0 stop the loop at the second order
        // and leave hasService at 1.
        hasService = 0;
        for (OrdersBean order : this.orders) {
            if (order.getIs_service() == 1) {
                hasService = 1;
                break;
            }
        }

        // The layout manager, divider, adapter and listener are set up only once. Later loads just
        // notify the adapter, so the divider decoration is never added twice.
        if (passengerAdapter == null) {
            passengerAdapter = new PassengerListAdapter(this, this.orders, R.layout.expressbus_item_eb_passenger_list);
            orderRecycler.setLayoutManager(new LinearLayoutManager(this));
            orderRecycler.addItemDecoration(new DividerItemDecoration(this, 1,
                    R.drawable.shape_divider));
            orderRecycler.setAdapter(passengerAdapter);

            passengerAdapter.setOnClickListener(new PassengerListAdapter.PassengerActionListener() {
                @Override
                public void onPrivateMessage(String imIdentifier, String nickName, String title) {
                    Intent intent = ActivityRouter.route(ExpressbusStrokeOrderActivity.this, "activity://app.ChatActivity");
                    intent.putExtra("identify",imIdentifier);
                    intent.putExtra("nickName", nickName);
                    intent.putExtra("type", TIMConversationType.C2C);
                    startActivity(intent);
                }

                @Override
                public void onCancelOrder(OrdersBean order, int position) {
                    // Remembers the tapped row so that onActivityResult and returnSelectedOrder
                    // can look the order up again later.
                    selectedIndex = position;
                    CancelAty.start(ExpressbusStrokeOrderActivity.this, order.getOrder_id(), strokeId, "expressbus");
                }

                @Override
                public void onPickUp(OrdersBean order, int position) {
                    // The stroke status picks the action. Below 110 asks the presenter for step 1,
                    // 110 to 129 for step 2, 130 opens bill confirmation and 133 opens evaluation.
                    // For example, 115 sends step 2, while 131, 132 or anything above 133 does
                    // nothing.
                    selectedIndex = position;
                    if (order.getStroke_status() < 110) {   // 顺路中，接上车
                        presenter.changeStrokeStatus(order.getOrder_id(), 1);
                    }
                    else if (order.getStroke_status() >= 110 && order.getStroke_status() < 130) {
                        // 顺路中，送下车
                        presenter.changeStrokeStatus(order.getOrder_id(), 2);
                    }
                    else if (order.getStroke_status() == 130) {  // 乘客已下车，需要去确认付款
                        // This screen and the evaluation screen are started with the base context,
                        // not with the activity.
                        ExpressbusConfirmBillAty.start(getBaseContext(), order.getOrder_id(), strokeId);
                    }
                    else if (order.getStroke_status() == 133) {  // 乘客已下车，走去评价乘客流程
                        ExpressbusEvaluatingAty.start(getBaseContext(), order, strokeId, hasService);
                    }
                }


                @Override
                public void onCallPhone(String phone, int position) {
                    ExpressbusStrokeOrderActivity.this.callPhone(phone, position);
                }

                @Override
                public void onCannotContact(OrdersBean order, int position) {
                    ExpressbusConnectNotAty.start(ExpressbusStrokeOrderActivity.this, order.getOrder_id(),
                            strokeId);
                }
            });
        }
        else {
            passengerAdapter.notifyDataSetChanged();
        }

        // The carpool toggle is shown only when the first order has is_pooling == 1. A
        // poolingState of 1 shows the stop label, and any other value shows the continue label.
        // With an empty list the toggle is left untouched.
        if (this.orders.size() > 0) {
            carpoolText.setVisibility(this.orders.get(0).getIs_pooling() == 1 ? View.VISIBLE : View.GONE);
            carpoolText.setText(getString(poolingState == 1 ? R.string.stop_carpooling : R.string.
                    continue_carpooling));
        }

        // Registered lazily and kept until onDestroy. Each broadcast it receives reloads the list
        // with event 1.
        if (passengerReceiver == null) {
            passengerReceiver = new PassengerListReceiver();
            registerReceiver(passengerReceiver, new IntentFilter("cn.seldenor.jzcxdriver.PASSENGER_LIST_EVENT"));
        }
        // After a cancellation, if orders remain and one of them is in service, the list broadcast
        // is sent, which makes this activity's own receiver reload with event 1. The tip1 dialog
        // then keeps the screen open. In every other case the tip2 dialog calls
        // AppManager.finishActivities when confirmed.
        if (event == 2) {
            if (this.orders.size() > 0) {
                if (hasService == 1) {
                    sendBroadcast(new Intent("cn.seldenor.jzcxdriver.PASSENGER_LIST_EVENT"));
                    showCancelDialog(getString(R.string.passenger_cancel_order_tip1), true);
                }
                else {
                    showCancelDialog(getString(R.string.passenger_cancel_order_tip2), false);
                }
            }
            else {
                showCancelDialog(getString(R.string.passenger_cancel_order_tip2), false);
            }
        }
    }



    /**
     * Changes only the toggle label from poolingState. Visibility is left as showOrders set it.
     */
    public void updateCarpoolText(int poolingState) {
        carpoolText.setText(getString(poolingState == 1? R.string.stop_carpooling:R.string.
                continue_carpooling));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_list;
    }

    @Override
    protected void initData() {
        super.initData();
        strokeId = getIntent().getIntExtra("mStrokeId",0);
        orders = new ArrayList<>();
        // The first load uses event 1, so no cancel dialog can appear at start-up. It needs the
        // orders list created on the line above.
        presenter.getPassengerList(strokeId, 1);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        orderRecycler = findViewById(R.id.rv_order);
        carpoolText = findViewById(R.id.tv_stop_carpooling);
    }

    private PassengerListReceiver passengerReceiver;

    protected class PassengerListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.getPassengerList(strokeId, 1);
        }
    }

    /**
     * The request is ignored while no orders are loaded, which matches showOrders only updating
     * the toggle when orders exist.
     */
    public void onStopOrContinueJoin(View view) {
        if (orders.size() > 0) {
            presenter.stopOrContinueJoin(strokeId);
        }
    }

    private Gson gson;

    /**
     * Stops repeated status-8 pushes from starting overlapping reloads. It is set when a
     * cancellation push is handled and cleared when showOrders receives event 2.
     */
    boolean cancelTipShown = false;

    /**
     * Runs on the main thread and parses every pushed text as a ConnectionBean. Gson is created on
     * first use and reused after that.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OkhttpBean event) {
        if (gson == null) gson = new Gson();
        ConnectionBean connectionBean = gson.fromJson(event.getText(), ConnectionBean.class);
        if (connectionBean != null) {
            if (connectionBean.getStatus() == 200) {   // code = 200
                if (connectionBean.getData() != null && connectionBean.getData().getOrder_status() ==
                        8 && !cancelTipShown) {    // 乘客端取消订单
                    cancelTipShown = true;
                    toaster.add(getString(R.string.passenger_cancel_order_tip3));
                    presenter.getPassengerList(strokeId, 2);
                }
            }
            else if (connectionBean.getStatus() == 16) {
                // Status 16 sends an explicit broadcast to the ForceOfflineReceiver component in
                // the driver package. The action string is empty, so delivery depends on the
                // component name alone.
                Intent intent = new Intent("");
                intent.setComponent(new ComponentName("cn.seldenor.jzcxdriver",
                        "cn.seldenor.jzcxdriver.receiver.ForceOfflineReceiver"));
                sendBroadcast(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is only registered once showOrders has run. Unregistering a receiver that
        // was never registered throws IllegalArgumentException, hence the null check.
        if (passengerReceiver != null) {
            unregisterReceiver(passengerReceiver);
            passengerReceiver = null;
        }
        EventBus.getDefault().unregister(this);
    }

    protected ContextUtils toaster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        toaster = ContextUtils.getInstance(getApplicationContext());
    }

    /**
     * Index of the row tapped last through onCancelOrder or onPickUp. It is 0 before any tap.
     */
    private int selectedIndex;

    /**
     * Precondition: selectedIndex must still fall inside orders, because a reload between the tap
     * and this call can change the list.
     */
    public void returnSelectedOrder() {
        Intent intent = new Intent();
        intent.putExtra("order", orders.get(selectedIndex));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1 with RESULT_OK, a trip with a single order calls
        // AppManager.finishActivities. Otherwise the cancelled order's id goes back to the caller
        // as "cancelOrderId" and this screen closes.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (this.orders.size() == 1) {
                AppManager.finishActivities(new String[]{});
            }
            else {
                Intent intent = new Intent();
                intent.putExtra("cancelOrderId", this.orders.get(selectedIndex).getOrder_id());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected StrokeOrderPresenter createPresenter() {
        return new StrokeOrderPresenter();
    }

    /**
     * The context must be an Activity because of the cast. The caller gets requestCode back in its
     * own onActivityResult.
     */
    public static void start(Context context, int strokeId, int requestCode) {
        Intent intent = new Intent(context, ExpressbusStrokeOrderActivity.class);
        intent.putExtra("mStrokeId", strokeId);
        ((Activity)context).startActivityForResult(intent, requestCode);
    }

    /**
     * Builds a dialog that cannot be cancelled, attached to AppManager.currentActivity().
     * Confirming with keepOrder true only dismisses it, while false also calls
     * AppManager.finishActivities. An empty desc keeps the layout's default text.
     */
    private void showCancelDialog(String desc, boolean keepOrder) {
        Context context = this;
        final View dialogView = View.inflate(context, R.layout.expressbus_dialog_eb_passenger_cancel_order,
                null);
        final AlertDialog dialog = new AlertDialog.Builder(AppManager.currentActivity()).setView(dialogView).
                setCancelable(false).create();

        dialogView.findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (!keepOrder) {
                    AppManager.finishActivities(new String[]{});
                }
            }
        });
        if (!TextUtils.isEmpty(desc)) {
            ((TextView) dialogView.findViewById(R.id.tv_desc)).setText(desc);
        }
        dialog.show();
    }
}
