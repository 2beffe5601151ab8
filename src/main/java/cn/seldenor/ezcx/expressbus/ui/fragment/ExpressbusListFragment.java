/*
 * Shows the driver's paged list of express bus orders, fetched through
 * ExpressbusListPresenter.getOrderList(pageIndex) and rendered from onOrdersLoaded. The
 * "morderType" preference picks one of two modes in onResume. Type 0 sends a stop broadcast and
 * starts a 3-second Timer, whose task posts page-1 reloads to the main-thread handler and stops
 * every timer once the network drops. Other types poll OrderStateManager every second until its
 * state is 1, then broadcast a socket update built from the stored coordinates. Loaded orders are
 * turned into recommendation texts queued on the shared ContextUtils toaster. stopAllTimers runs
 * on destroy, on network loss and before a real-time order opens its detail screen.
 */
package cn.seldenor.ezcx.expressbus.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.model.entity.GetPriceBean;
import cn.seldenor.ezcx.client.apublic.utils.ContextUtils;
import cn.seldenor.ezcx.client.apublic.utils.LogUtils;
import cn.seldenor.ezcx.client.apublic.utils.NetworkUtils;
import cn.seldenor.ezcx.client.apublic.utils.ScreenUtils;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.client.apublic.utils.StringUtils;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;
import cn.seldenor.ezcx.client.apublic.utils.socket.OrderStateManager;
import cn.seldenor.ezcx.client.apublic.widget.BasePopupWindow;
import cn.seldenor.ezcx.client.apublic.widget.LoadingDialog;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.ezcx.expressbus.adapter.ExpressbusListAdapter;
import cn.seldenor.ezcx.expressbus.bean.ExpressbusListBean;
import cn.seldenor.ezcx.expressbus.presenter.ExpressbusListPresenter;
import cn.seldenor.ezcx.expressbus.ui.activity.ExpressbusOrderDetailActivity;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 订单列表
 */
public class ExpressbusListFragment extends Fragment {
    private MaterialRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * One-based page number. Pull refresh, polling, closing the grab-failure dialog and type-0
     * resume all reset it to 1, and onOrdersLoaded treats 1 as "replace the list".
     */
    private int pageIndex = 1;
    /**
     * True when the last response reported more > 0. Load-more only advances the page while it is
     * true.
     */
    private boolean hasMore;
    private ExpressbusListAdapter adapter;

    /**
     * List shared with the adapter. onDestroy clears it and then drops it.
     */
    private List<ExpressbusListBean.DataBean.OrdersBean> items;

    protected ExpressbusListPresenter presenter;
    private LoadingDialog loadingDialog;

    private BasePopupWindow grabFailureDialog;

    /**
     * Read from the "morderType" preference in onCreateView, 0 if unset. onResume uses it to
     * choose between polling and the location path.
     */
    private int orderType;

    /**
     * Makes the "no order nearby" toast appear at most once per cycle. Resume, pull refresh and
     * destroy set it, and it is cleared after the toast is shown.
     */
    private boolean showNoOrderTip = true;
    /**
     * Scratch reference overwritten with each item while refreshOrderTexts builds its texts.
     */
    ExpressbusListBean.DataBean.OrdersBean currentOrder = new ExpressbusListBean.DataBean.OrdersBean();

    /**
     * 创建列表Fragment
     */
    public static ExpressbusListFragment newInstance() {
        ExpressbusListFragment fragment = new ExpressbusListFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // The view is attached before any request, because every load and grab goes through the
        // presenter. onDestroy detaches it.
        if (presenter != null) {
            presenter.attachView(this);
        }
        loadingDialog = new LoadingDialog(getActivity());
        items = new ArrayList<>();
        ScreenUtils.setKeepScreenOn(getActivity(), true);
        toaster = ContextUtils.getInstance(getActivity().getApplicationContext());
    }

    /**
     * Bound to the looper of the thread that builds the fragment. PollTask uses it to move its
     * work off the Timer thread.
     */
    private Handler handler = new Handler();

    /**
     * Set to 1 by RefreshReceiver on a "refresh" broadcast. While it is 1, onResume for non-zero
     * order types skips retryLocation.
     */
    int refreshRequested = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.expressbus_fragment_expressbus_list,
                container, false);
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.mrl_refresh);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_expressbus);
        // SpUtils.get returns an Object, which is cast to int here with a default of 0.
        orderType = (int) SpUtils.get(getActivity(), "morderType", 0);

        // The receiver is registered on the activity, so onDestroy must unregister it through the
        // same activity.
        if (refreshReceiver == null) { // 视图重建时沿用已注册的接收器
            refreshReceiver = new RefreshReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("refresh");
            getActivity().registerReceiver(refreshReceiver, intentFilter);
        }

        refreshLayout.setMaterialRefreshListener(new
                                                         MaterialRefreshListener() {
                                                             @Override
                                                             public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                                                                 showNoOrderTip = true;
                                                                 pageIndex = 1;
                                                                 requestPage();
                                                             }

                                                             @Override
                                                             public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                                                                 // The page only moves forward if the previous
                                                                 // response reported more. Otherwise both indicators
                                                                 // stop and an end-of-list toast appears.
                                                                 if (hasMore) {
                                                                     pageIndex += 1;
                                                                     requestPage();
                                                                 } else {
                                                                     stopRefreshing();
                                                                     ToastUtils.show(getActivity().
                                                                             getApplicationContext(), getString(R.string.the_end));
                                                                 }
                                                             }
                                                         }
        );
        return rootView;
    }

    private RefreshReceiver refreshReceiver;

    /**
     * 刷新的广播接收器
     */
    protected class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh")) {
                refreshRequested = 1;
            }
        }
    }

    /**
     * 停止刷新UI
     */

    public void finishRefresh() {
        dismissLoading();
        stopRefreshing();
    }


    /**
     * 停止加载更多UI
     */
    public void finishLoadMore() {
        dismissLoading();
        stopRefreshing();
    }

    @Override
    public void onDestroy() {
        dismissLoading();
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        presenter.detachView();
        adapter = null;
        showNoOrderTip = true;
        if (items != null) {
            items.clear();
            items = null;
        }
        // The timers are cancelled first so that no new runnables get posted.
        // removeCallbacksAndMessages(null) then drops runnables already queued by PollTask and any
        // pending retryRunnable.
        stopAllTimers();
        handler.removeCallbacksAndMessages(null); // 定位重试和轮询已交给主线程的任务
        ScreenUtils.setKeepScreenOn(getActivity(), false);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        showNoOrderTip = true;
        // startPolling does nothing while a timer exists, so repeated resumes never stack timers.
        // The loading dialog stays up until a finish callback closes it.
        if (orderType == 0) {
            showLoading();
            pageIndex = 1;
            sendStopBroadcast();
            startPolling();
        }
        else {
            // Non-zero types go down the location path unless a "refresh" broadcast has set
            // refreshRequested.
            if (refreshRequested == 0) {
                retryLocation();
            }
        }
    }

    /**
     * When OrderStateManager's state is 1, the pending retry is removed and one socket update is
     * sent. Otherwise the same runnable is reposted one second later. Example: if the state turns
     * 1 after about three seconds, three delayed retries run before the request goes out.
     */
    private void retryLocation() {
        if (OrderStateManager.getInstance().getState() == 1) {
            handler.removeCallbacks(retryRunnable);
            LogUtils.log("aaaa");
            requestLocationUpdate();
        }
        else {
            if (retryRunnable == null) {
                // Created once and reused, so removeCallbacks and onDestroy can match the pending
                // instance.
                retryRunnable = new Runnable() {
                    @Override
                    public void run() {
                        retryLocation();
                    }
                };
            }
            handler.postDelayed(retryRunnable, 1000);
        }
    }

    private Runnable retryRunnable;

    private void startPolling() {
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            PollTask pollTask = new PollTask();
            // The first run has no delay and later runs follow every 3000 ms. The timer thread
            // only checks the network and posts to the handler.
            refreshTimer.schedule(pollTask, 0, 3000);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Cancels the refresh timer and sends the stop and foreground-state broadcasts before clearing
     * the other timers. The broadcasts are skipped when the fragment is detached.
     */
    public void stopAllTimers() {
        cancelRefreshTimer();
        sendStopBroadcast();
        sendBackgroundStateBroadcast();
        cancelPollTimer();
        cancelLocationTimer();
    }

    /**
     * 分页请求数据
     */
    public void requestPage() {
        // Asks for whatever page pageIndex holds, so callers set pageIndex before calling this.
        presenter.getOrderList(pageIndex);
    }

    /**
     * 停止上拉，下拉刷新
     */
    private void stopRefreshing() {
        // refreshLayout stays null until onCreateView has run.
        if (refreshLayout != null) {
            refreshLayout.c();
            refreshLayout.d();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected ExpressbusListPresenter createPresenter() {
        return new ExpressbusListPresenter();
    }

    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private Timer refreshTimer;

    private void cancelRefreshTimer() {
        // Cancel, purge and null, so a later startPolling can create a new timer.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
    }

    private class PollTask extends TimerTask {
        @Override
        public void run() {
            // 在主线程上执行，计时器只在主线程上取消和置空；页面离开后不再用到Activity
            if (NetworkUtils.getInstance().isConnected()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        requestPage();
                    }
                });
            }
            else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 网络中断，自动停止轮询
                        stopAllTimers();
                        sendAutoRefreshBroadcast();
                    }
                });
            }
        }
    }

    private Timer locationTimer;

    /**
     * Page 1 replaces the items and any other page appends to them. A null or empty order list
     * adds nothing but still updates hasMore and the adapter. This method only ever turns
     * load-more on. Example: page 2 with ten orders and more == 0 appends them, and the next
     * pull-up shows the end toast.
     */
    public void onOrdersLoaded(ExpressbusListBean.DataBean data) {
        if (pageIndex == 1) {
            items.clear();
        }

        if (data.getOrders() != null && data.getOrders().size() > 0) {
            items.addAll(data.getOrders());
        }

        hasMore = data.getMore() > 0;
        if (hasMore) {
            if (refreshLayout != null) {
                refreshLayout.setLoadMore(true);
            }
        }

        // The adapter is built once around items, and later loads only notify it.
        if (adapter == null) {
            adapter = new ExpressbusListAdapter(getActivity(), items,
                    R.layout.expressbus_item_expressbus_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);

            adapter.setOnGrabOrderListener(new ExpressbusListAdapter.GrabOrderListener() {

                @Override
                public void onGrabOrder(int orderId, String type) {
                    // The stored address and coordinates, "0" when missing, are read when the
                    // driver taps and passed straight to grabOrder.
                    String address = (String) SpUtils.get(getActivity().getApplicationContext(), "address", "0");
                    String lat = (String) SpUtils.get(getActivity().getApplicationContext(), "lat", "0");
                    String lon = (String) SpUtils.get(getActivity().getApplicationContext(), "lon", "0");

                    presenter.grabOrder(orderId, type,address,lat,lon);

                }
            });
        }
        else {
            adapter.notifyDataSetChanged();
        }

        if (items.size() == 0) {
            if (showNoOrderTip) {
                ToastUtils.show(getActivity().getApplicationContext(), getString(R.string.no_order_in_near));
                showNoOrderTip = false;
            }
        }
        else {
            // Texts are rebuilt only while the fragment is resumed and the toaster is idle with an
            // empty queue, so a running sequence is not restarted on every poll.
            if (isResumed()) {
                if (!toaster.isShowing() && toaster.getQueue().size() == 0) {
                    refreshOrderTexts();
                }
            }
        }
    }

    protected ContextUtils toaster;
    /**
     * Holds one recommendation text per item, rebuilt from scratch on each refreshOrderTexts.
     */
    List<String> orderTexts = new LinkedList<>();

    public void clearToasts() {
        if (toaster != null) {
            toaster.clear();
        }
    }

    /**
     * Does nothing while offline. Each item's category is time-limited when is_parcel == 1,
     * real-time when is_appointment == 0, and appointment otherwise. The distance is divided by
     * 1000 before StringUtils.formatNumber, so 2500 becomes 2.5 and is followed by the kilometre
     * string.
     */
    private void refreshOrderTexts() {
        if (NetworkUtils.getInstance().isConnected()) {
            orderTexts.clear();
            for (int i = 0; i < this.items.size(); i++) {
                currentOrder = this.items.get(i);
                String category = "";
                if (currentOrder.getIs_parcel() == 1) { // 限时达订单
                    category = getString(R.string.time_limit_of);
                } else if (currentOrder.getIs_appointment() == 0) { // 实时单
                    category = getString(R.string.real_time);
                } else {   // 预约单
                    category = getString(R.string.appointment);
                }
                String orderText = getString(R.string.recommended_for_you) + category +
                        getString(R.string.order) + getString(R.string.comma) +
                        getString(R.string.from) + currentOrder.getOrigin() + getString(R.string.comma) +
                        getString(R.string.to) + currentOrder.getDestination() +
                        getString(R.string.away_from_you) + StringUtils.formatNumber((double)currentOrder.getDistance() / 1000) +
                        getString(R.string.kilometer);
                orderTexts.add(orderText);
            }

            // An idle toaster gets a 15000 ms interval and every text. A busy toaster only has
            // queued entries removed when their text no longer matches a current order, and no new
            // texts are added.
            if (!toaster.isShowing() && toaster.getQueue().size() == 0) {
                toaster.setInterval(15000);
                for (String orderText : orderTexts) {
                    toaster.add(orderText);
                }
            }
            else {   // cur list has toasts
                List<String> curToasts = toaster.getQueue();
                int size = curToasts.size();
                for (int j = 0; j < size; j++) {
                    for (Iterator<String> iterator = curToasts.iterator(); iterator.hasNext();) {
                        String curText = iterator.next();
                        if (!orderTexts.contains(curText)) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    private void cancelLocationTimer() {
        if (locationTimer != null) {
            locationTimer.cancel();
            locationTimer.purge();
            locationTimer = null;
        }
    }

    private void sendStopBroadcast() {
        // Scoped with setPackage to this app's own receivers, and skipped once the fragment has no
        // activity.
        if (getActivity() != null) {
            Intent intent = new Intent("cn.seldenor.jzcxdriverstop");
            intent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(intent);
        }
    }

    private void sendBackgroundStateBroadcast() {
        if (getActivity() != null) {
            Intent intent = new Intent("cn.seldenor.jzcxdriverforeground_state");
            intent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(intent);
        }
    }

    private void cancelPollTimer() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer.purge();
            pollTimer = null;
        }
    }

    private Timer pollTimer;

    /**
     * The dialog is created on first use. Its close button dismisses it, drops the instance so the
     * next failure builds a fresh one, and reloads page 1. An empty errorDesc keeps the layout's
     * text.
     */
    public void showGrabFailure(String errorDesc) {
        if (grabFailureDialog == null) {
            grabFailureDialog = new BasePopupWindow(getActivity()).layout(R.layout.
                    expressbus_dialog_eb_grab_order_failure)
                    .gravity(Gravity.CENTER).create();
            grabFailureDialog.getContentView().findViewById(R.id.iv_close).setOnClickListener
                    (new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            grabFailureDialog.dismiss();
                            grabFailureDialog = null;
                            pageIndex = 1;
                            requestPage();
                        }
                    });
        }

        if (!TextUtils.isEmpty(errorDesc)) {
            ((TextView) grabFailureDialog.getContentView().findViewById(R.id.tv_error_desc))
                    .setText(errorDesc);
        }

        grabFailureDialog.show();
    }

    public void onOrderClicked(int orderId, String type) {
        // The type is compared with localized strings. Real-time orders stop every timer before
        // the detail screen opens, appointment orders send the "shuaxin" broadcast, and any other
        // type is ignored.
        if (getString(R.string.real_time_order).equals(type)) {
            stopAllTimers();
            ExpressbusOrderDetailActivity.launch(getActivity(), orderId);
        }
        else if (getString(R.string.appointment_order).equals(type)) {
            getActivity().sendBroadcast(new Intent("shuaxin"));
        }
    }

    private void requestLocationUpdate() {
        if (getActivity() != null) {
            // Stored coordinates default to "0". The method returns early with a toast only when
            // both values are empty.
            String lat = (String) SpUtils.get(getActivity().getApplicationContext(), "lat", "0");
            String lon = (String) SpUtils.get(getActivity().getApplicationContext(), "lon", "0");

            if (StringUtils.isEmpty(lat) && StringUtils.isEmpty(lon)) {
                dismissLoading();
                ToastUtils.show(getActivity().getApplicationContext(), getString(R.string.failed_to_get_current_location));
                return;
            }

            // Request body with method "DriverSocket", the stored token and uid, and the parsed
            // coordinates. It is broadcast with a period of 0 and service type 2.
            GetPriceBean bean = new GetPriceBean();
            GetPriceBean.ContentBean contentBean = new GetPriceBean.ContentBean();
            contentBean.setLat(Double.parseDouble(lat));
            contentBean.setLon(Double.parseDouble(lon));
            contentBean.setToken((String) SpUtils.get(getActivity(), "token",""));
            contentBean.setUid((int)SpUtils.get(getActivity(), "uid", 0));
            bean.setContent(contentBean);
            bean.setMethod("DriverSocket");

            Intent intent = new Intent("cn.seldenor.jzcxdriversocket_update");
            intent.setPackage(getActivity().getPackageName());
            intent.putExtra("cn.seldenor.jzcxdriverGetPriceBean", bean);
            intent.putExtra("cn.seldenor.jzcxdrivertimer_period", 0L);
            intent.putExtra("cn.seldenor.jzcxdriverserviceType", 2);
            getActivity().sendBroadcast(intent);
        }
    }

    private void sendAutoRefreshBroadcast() {
        // Sent after polling stops on network loss, carrying a 15000 ms period and service type 2,
        // and only to this app's package.
        if (getActivity() != null) {
            Intent intent = new Intent("cn.seldenor.jzcxdriverauto_refresh_list");
            intent.setPackage(getActivity().getPackageName());
            intent.putExtra("cn.seldenor.jzcxdrivertimer_period", 15000L);
            intent.putExtra("cn.seldenor.jzcxdriverserviceType", 2);
            getActivity().sendBroadcast(intent);
        }
    }

}
