/*
 * Keeps a driver client's order push running in the background by answering app-internal
 * broadcasts, EventBus messages and socket state changes with socket messages, HTTP polls and
 * order popups. ActionReceiver takes the service type and period from broadcasts. It then either
 * pushes a price message at once and repeats it through PricePushTask, or starts OrderPollTask
 * polling the nearby-order endpoint picked by service type. Both tasks share the one timer and
 * task slot, so each new schedule replaces the previous one. The constructor registers the
 * receiver, EventBus and socket listeners, and destroy undoes all of them.
 */
package cn.seldenor.ezcx.client.apublic.utils.socket;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.seldenor.ezcx.client.apublic.R;
import cn.seldenor.ezcx.client.apublic.model.entity.GetPriceBean;
import cn.seldenor.ezcx.client.apublic.model.entity.OkhttpBean;
import cn.seldenor.ezcx.client.apublic.model.entity.OrderListBean;
import cn.seldenor.ezcx.client.apublic.model.entity.OrderListTwoBean;
import cn.seldenor.ezcx.client.apublic.model.entity.OrdersBean;
import cn.seldenor.ezcx.client.apublic.model.entity.PassengerListBean;
import cn.seldenor.ezcx.client.apublic.model.entity.SendOrderBean;
import cn.seldenor.ezcx.client.apublic.common.transformer.LoadingTransformer;
import cn.seldenor.ezcx.client.apublic.net.api.ApiClient;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;
import cn.seldenor.ezcx.client.apublic.utils.HttpUtils;
import cn.seldenor.ezcx.client.apublic.utils.LogUtils;
import cn.seldenor.ezcx.client.apublic.utils.SocketClient;
import cn.seldenor.ezcx.client.apublic.utils.SecondSocketClient;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.thirdlibrary.router.ActivityRouter;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

import com.google.gson.Gson;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 司机推送管理类
 */

public class OrderPushManager {

    /**
     * Also rebuilt on demand by getGson, so every parse and serialization goes through one
     * instance.
     */
    private Gson gson = new Gson();

    /**
     * Created lazily by startTimer and discarded by stopTimer, because a cancelled Timer cannot
     * accept new tasks.
     */
    private Timer timer;

    /**
     * The only task the timer runs at a time; cancelTask clears it before another is scheduled.
     */
    private TimerTask scheduledTask;

    private Context context;

    //接单维度纬度
    private double lat,lon;

    //接单定时器周期
    private long timePeriod;

    /**
     * Last price message pushed; PricePushTask resends this same object on every tick.
     */
    private GetPriceBean priceBean = new GetPriceBean();

    /**
     * Non-null only while registered, which lets registerReceiver and destroy skip a second
     * register or unregister.
     */
    private ActionReceiver receiver;

    //服务类型
    private int serviceType;

    /**
     * Maps a service type to its nearby-order endpoint; OrderPollTask looks it up with the current
     * type.
     */
    private SparseArray<String> urlMap;

    //是否前台运行
    private boolean isForeground = true;

    //Uid
    private int uid;

    //Token
    private String token;

    //StringBuilder
    private StringBuilder queryBuilder;

    /**
     * Registration here must be balanced by destroy, since the receiver, EventBus and both socket
     * singletons keep a reference to this object.
     */
    public OrderPushManager(Context context) {
        LogUtils.log("进程ID："+ Process.myPid());
        this.context = context;
        registerReceiver();
        EventBus.getDefault().register(this);
        // Turns each first-socket state change into a broadcast restricted to this app's package,
        // so screens can follow the connection.
        SocketClient.getInstance().setConnectStateListener(new SocketClient.ConnectStateListener() {
            @Override
            public void onConnectStateChanged(int connectState) {
                LogUtils.log("process: " + Process.myPid() + " ,connectState = " + connectState);

                Intent intentConnectState = new Intent("cn.seldenor.jzcxdriversocket_state_change");
                intentConnectState.putExtra("cn.seldenor.jzcxdriversocket_change",connectState);
                intentConnectState.setPackage(OrderPushManager.this.context.getPackageName());
                OrderPushManager.this.context.sendBroadcast(intentConnectState);

            }
        });

        // Same relay for the second socket, under its own action name but the same extra key, so a
        // listener tells the sockets apart by action.
        SecondSocketClient.getInstance().setConnectStateListener(new SecondSocketClient.ConnectStateListener() {
            @Override
            public void onConnectStateChanged(int connectState) {
                LogUtils.log("process: " + Process.myPid() + " ,connectState2 = " + connectState);
                Intent intentConnectState = new Intent("cn.seldenor.jzcxdriversocket_state_change_two");
                intentConnectState.putExtra("cn.seldenor.jzcxdriversocket_change",connectState);
                intentConnectState.setPackage(OrderPushManager.this.context.getPackageName());
                OrderPushManager.this.context.sendBroadcast(intentConnectState);
            }
        });

        //初始化URL
        if (urlMap == null) {
            // Keys are the service types also handled by OrderPollTask: 2 and 4 parse as
            // OrderListBean, 3 and 12 as OrderListTwoBean.
            urlMap = new SparseArray<>();
        }

        //快车接口
        urlMap.put(2, "https://api.ride-service.example/api/express/nearbyorder");
        //专车接口
        urlMap.put(3, "https://api.ride-service.example/api/tailoredTaxi/nearbyOrder");
        //代驾接口
        urlMap.put(4, "https://api.ride-service.example/api/designatedDriver/nearbyOrder");
        //出租车接口
        urlMap.put(12, "https://api.ride-service.example/api/taxi/nearbyOrder");

    }

    /**
     * Delivered on the main thread, so sending broadcasts and starting the request in
     * showDispatchedOrder happen there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OkhttpBean okhttpBean) {
        //okhttp
        SendOrderBean sendOrderBean = getGson().fromJson(okhttpBean.getText(), SendOrderBean.class);
        // Gson's fromJson returns null for null or empty text, so an empty message is dropped
        // here.
        if (sendOrderBean != null) {
            // Status 200 is a dispatch; status 16 forces the driver offline; other statuses are
            // ignored.
            if (sendOrderBean.getStatus() == 200) {
                //为司机派单 推送
                if (sendOrderBean.getData() != null) {

                    // Forwards the raw message text unchanged to receivers in this package before
                    // any further checks.
                    Intent intentNotify = new Intent("cn.seldenor.jzcxdriversocket_notify");
                    intentNotify.putExtra("cn.seldenor.jzcxdriverOkhttpBeanText",okhttpBean.getText());
                    intentNotify.setPackage(context.getPackageName());
                    context.sendBroadcast(intentNotify);

                    int stroke_id = sendOrderBean.getData().getStroke_id();
                    int order_id = sendOrderBean.getData().getOrder_id();
                    int is_friendshake = sendOrderBean.getData().getIs_friendshake();
                    LogUtils.log(sendOrderBean.getData().toString());
                    // A stroke_id of 0 means no trip is attached, so no passenger lookup or popup
                    // follows.
                    if (stroke_id != 0) {
                        LogUtils.log("系统派单啦");
                        LogUtils.log("APP后台运行");
                        showDispatchedOrder(stroke_id, order_id,is_friendshake);
                    }
                }
                //单点登录
            }else if(sendOrderBean.getStatus() == 16){
                Intent intent = new Intent("cn.seldenor.jzcxdriver.FORCE_OFFLINE");
                // An explicit component makes this broadcast go straight to that one receiver
                // class instead of to matching filters.
                intent.setComponent(new ComponentName("cn.seldenor.jzcxdriver","cn.seldenor.jzcxdriver.receiver.ForceOfflineReceiver"));
                context.sendBroadcast(intent);
            }

        }
    }


    /**
     * Guards against the field being null so callers never need their own check.
     */
    private Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Listens for four actions: price update, list auto-refresh, stop, and foreground state.
     */
    private void registerReceiver() {
        if (receiver == null) {
            receiver = new ActionReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.seldenor.jzcxdriversocket_update");
            filter.addAction("cn.seldenor.jzcxdriverauto_refresh_list");
            filter.addAction("cn.seldenor.jzcxdriverstop");
            filter.addAction("cn.seldenor.jzcxdriverforeground_state");
            // From API 33 the flag keeps the receiver from getting broadcasts sent by other apps;
            // before it, the app's signature permission does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter, context.getPackageName() + ".permission.ORDER_PUSH", null);
            }
        }
    }

    /**
     * Resends the stored priceBean as it is, so the coordinates stay those copied in by the last
     * pushPrice, not later setLocation values.
     */
    private class PricePushTask extends TimerTask {
        @Override
        public void run() {
            // A method of "DriverSocket" routes to the second socket; any other value, including
            // null, goes to the first.
            if ("DriverSocket".equals(priceBean.getMethod())){
                SecondSocketClient.getInstance().sendMessage(getGson().toJson(priceBean));
            }else {
                SocketClient.getInstance().sendMessage(getGson().toJson(priceBean));
            }
        }
    }

    /**
     * Cancels the task first, then the timer, leaving both slots null so the next schedule starts
     * from scratch.
     */
    private void stopTimer() {
        cancelTask();

        if (null != timer) {
            // purge drops cancelled tasks from the queue before cancel stops the timer thread.
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    /**
     * A cancelled TimerTask can never be scheduled again, which is why every caller of
     * scheduleTask passes a new task object.
     */
    private void cancelTask() {
        if (null != scheduledTask) {
            scheduledTask.cancel();
            scheduledTask = null;
        }
    }

    /**
     * 推送计价信息，并按周期重复推送
     */
    private void pushPrice(GetPriceBean getPriceBean) {
        if (getPriceBean != null) {
            priceBean = getPriceBean;
            // Stamps the current lat and lon into the content before sending; a bean with no
            // content is sent without them.
            if (priceBean.getContent() != null) {
                GetPriceBean.ContentBean contentPrice = priceBean.getContent();
                contentPrice.setLat(lat);
                contentPrice.setLon(lon);
                priceBean.setContent(contentPrice);
            }

            // The first send happens right away; repeats follow only through the timer.
            if ("DriverSocket".equals(priceBean.getMethod())){
                SecondSocketClient.getInstance().sendMessage(getGson().toJson(priceBean));
            }else{
                SocketClient.getInstance().sendMessage(getGson().toJson(priceBean));
            }

            // With timePeriod 3000 the message goes out now and again at 3 s, 6 s and so on; with
            // timePeriod 0 the timer stops and only this single send happens.
            scheduleTask(new PricePushTask(), timePeriod);
        }
    }

    /**
     * time is the first delay, and the field timePeriod is the repeat interval, so receivers must
     * set timePeriod before calling.
     */
    private void scheduleTask(TimerTask timerTask, long time) {
        // A zero period means no repetition, so any running task is stopped instead of replaced.
        if (timePeriod != 0) {
            cancelTask();
            scheduledTask = timerTask;
            startTimer(time, timePeriod);
        } else {
            stopTimer();
        }
    }

    /**
     * Values feed the next pushPrice and every poll request; nothing is sent by this call itself.
     */
    public void setLocation(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    /**
     * Balances the constructor's EventBus and receiver registration, stops the timer, and
     * disconnects both socket singletons and drops the state listeners it set on them.
     */
    public void destroy() {
        LogUtils.log("destroy");
        // Stops the timer first so no task is still queued when the sockets are disconnected
        // below.
        stopTimer();

        EventBus.getDefault().unregister(this);

        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }

        SocketClient.getInstance().disconnect();
        SecondSocketClient.getInstance().disconnect();
        SocketClient.getInstance().setConnectStateListener(null);
        SecondSocketClient.getInstance().setConnectStateListener(null);
    }

    private void startTimer(long delayTime, long timePeriod) {
        if (timer == null) {
            timer = new Timer();
        }

        // Runs scheduledTask after delayTime ms and then every timePeriod ms on the timer's own
        // background thread.
        timer.schedule(scheduledTask, delayTime, timePeriod);
    }

    /**
     * 显示派单
     */
    public void showDispatchedOrder(final int strokeId, final int orderId, final int is_friendshake) {

        // Holds just this one request; uid and token are read fresh from SpUtils rather than taken
        // from the cached fields.
        CompositeSubscription mCompositeSubscription = new CompositeSubscription();

        mCompositeSubscription.add(ApiClient.getInstance()
                .getPassengerList((Integer) SpUtils.get(context,"uid",0), (String) SpUtils.get(context,"token",""), strokeId)
                .compose(new LoadingTransformer(context))
                .subscribe(new Subscriber<PassengerListBean>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils.show(context, R.string.data_error);
                    }

                    @Override
                    public void onNext(PassengerListBean passengerListBean) {
                        // Only status 200 is searched for the order; any other status shows its
                        // error_desc as a toast.
                        if (passengerListBean.getStatus() == 200) {
                            if (passengerListBean.getData().getOrders() != null) {

                                // Each order with the dispatched orderId and a stroke_status below
                                // 100 opens its own popup, so duplicate matches open more than
                                // one.
                                for (OrdersBean mOrder : passengerListBean.getData().getOrders()) {
                                    if (mOrder.getOrder_id() == orderId && mOrder.getStroke_status() < 100) {
                                        Intent mPopOrderIntent = ActivityRouter.route(context, "activity://app.PopOrderActivity");
                                        // NEW_TASK is needed because context is not necessarily an
                                        // Activity, and Android requires the flag when starting
                                        // from a non-Activity context.
                                        mPopOrderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mPopOrderIntent.putExtra("strokeId", strokeId);
                                        mPopOrderIntent.putExtra("orderId", orderId);
                                        // Passes whichever service type the receiver stored last,
                                        // not a value taken from the dispatch message.
                                        mPopOrderIntent.putExtra("serviceType", serviceType);
                                        mPopOrderIntent.putExtra("is_friendshake", is_friendshake);
                                        context.startActivity(mPopOrderIntent);
                                    }
                                }
                            }
                        } else {
                            ToastUtils.show(context, passengerListBean.getError_desc());

                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    /********************** 内部类定义 *************************/

    /**
     * 广播接受者
     */
    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread, while the timer tasks read the fields it writes from the
            // timer thread.
            String action = intent.getAction();
            LogUtils.log(action);
            if ("cn.seldenor.jzcxdriversocket_update".equals(action)) {
                // Type and period are stored before pushPrice, since pushPrice and scheduleTask
                // read the fields, not these locals.
                serviceType = intent.getIntExtra("cn.seldenor.jzcxdriverserviceType", 0);
                timePeriod = intent.getLongExtra("cn.seldenor.jzcxdrivertimer_period", 0);
                LogUtils.log("serviceType = " + serviceType + " ,timePeriod = " + timePeriod);
                GetPriceBean getPriceBean = (GetPriceBean) intent.getSerializableExtra("cn.seldenor.jzcxdriverGetPriceBean");
                pushPrice(getPriceBean);
            } else if ("cn.seldenor.jzcxdriverauto_refresh_list".equals(action)) {
                serviceType = intent.getIntExtra("cn.seldenor.jzcxdriverserviceType", 0);
                timePeriod = intent.getLongExtra("cn.seldenor.jzcxdrivertimer_period", 0);
                LogUtils.log("serviceType = " + serviceType + " ,timePeriod = " + timePeriod);
                // Polling starts 5000 ms later and repeats every timePeriod ms; a zero period
                // stops the timer instead.
                scheduleTask(new OrderPollTask(), 5000);
            } else if ("cn.seldenor.jzcxdriverstop".equals(action)) {
                // Stops whichever task is running, price push or poll, since both share the timer.
                stopTimer();
            } else if ("cn.seldenor.jzcxdriverforeground_state".equals(action)) {
                // A missing extra reads as false, which turns polling on.
                isForeground = intent.getBooleanExtra("cn.seldenor.jzcxdriveris_foreground", false);
                LogUtils.log("isForeground = " + isForeground);
            }
        }
    }

    /**
     * 轮询任务
     */
    private class OrderPollTask extends TimerTask {
        @Override
        public void run() {
            // One read of the type, so the URL, the parse and the popup agree while the receiver
            // changes the field on the main thread.
            int serviceType = OrderPushManager.this.serviceType;
            // isForeground starts true, so polls do nothing until a foreground-state broadcast
            // reports false.
            if (!isForeground) {

                if (queryBuilder == null) {
                    queryBuilder = new StringBuilder();
                }

                // uid and token are read from SpUtils once and then cached; a 0 uid or empty token
                // is read again on the next tick.
                if (uid == 0) {
                    uid = (int) SpUtils.get(context.getApplicationContext(), "uid", 0);
                }

                if (TextUtils.isEmpty(token)) {
                    token = (String) SpUtils.get(context.getApplicationContext(), "token", "");
                }

                // The builder is reused across ticks, so it is cleared first; uid 7, lat 30.5 and
                // lon 114.3 give uid=7&token=...&lat=30.5&lon=114.3&by_no=1&count=1.
                queryBuilder.delete(0, queryBuilder.length());
                queryBuilder.append("uid=").append(uid)
                        .append("&token=").append(token)
                        .append("&lat=").append(lat)
                        .append("&lon=").append(lon)
                        .append("&by_no=").append(1)
                        .append("&count=").append(1);

                // Blocking request on the timer thread, using the endpoint for the type read at
                // the top of run.
                String string = HttpUtils.request(urlMap.get(serviceType), queryBuilder.toString());
                LogUtils.log(string);

                // isForeground is checked again because the app may have come to the foreground
                // during the request.
                if (!TextUtils.isEmpty(string) && !isForeground) {

                    // Types outside 2, 3, 4 and 12 still send the request, but the reply is only
                    // logged.
                    if (serviceType == 2 || serviceType == 4) {
                        //解析数据

                        OrderListBean orderListBean = getGson().fromJson(string, OrderListBean.class);
                        // A missing data block is treated the same as an empty order list, so no
                        // popup opens.
                        List<OrderListBean.DataBean.OrdersBean> datas = orderListBean.getData() == null ? null : orderListBean.getData().getOrders();

                        if (datas != null && datas.size() > 0) {
                            LogUtils.log("抢单：APP后台运行");
                            Intent pushIntent = ActivityRouter.route(context, "activity://app.PopGrabOrderActivity");
                            pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            pushIntent.putExtra("serviceType", serviceType);
                            // Only the first order of the list is shown, even if the reply holds
                            // more.
                            pushIntent.putExtra("dataBean", datas.get(0));//只取第一条数据
                            context.startActivity(pushIntent);
                        }

                    } else if (serviceType == 3 || serviceType == 12) {

                        // Types 3 and 12 reply in a different shape that is copied field by field
                        // into the OrderListBean order type, so the popup gets one kind of object.
                        OrderListTwoBean orderListBeanS = getGson().fromJson(string, OrderListTwoBean.class);
                        List<OrderListTwoBean.DataBean.OrdersBean> datas = orderListBeanS.getData() == null ? null : orderListBeanS.getData().getOrders();

                        if (datas != null && datas.size() > 0) {
                            LogUtils.log("抢单：" + "APP后台运行");

                            OrderListBean.DataBean.OrdersBean ordersBean = new OrderListBean.DataBean.OrdersBean();

                            ordersBean.setOrder_id(datas.get(0).getOrder_id());
                            ordersBean.setIs_appointment(datas.get(0).getIs_appointment());
                            // This shape's transaction_price is shown as the offer price.
                            ordersBean.setOffer_price(datas.get(0).getTransaction_price());
                            ordersBean.setOffer_distance(datas.get(0).getOffer_distance());
                            ordersBean.setDistance(datas.get(0).getDistance());
                            ordersBean.setThank_fee(datas.get(0).getThank_fee());
                            ordersBean.setAppointment_time(datas.get(0).getAppointment_time());

                            // Only the address text of origin and destination is passed; the popup
                            // gets no coordinates from these objects.
                            ordersBean.setOrigin(datas.get(0).getOrigin().getAddress());
                            ordersBean.setDestination(datas.get(0).getDestination().getAddress());

                            Intent pushIntent = ActivityRouter.route(context, "activity://app.PopGrabOrderActivity");
                            pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            pushIntent.putExtra("serviceType", serviceType);
                            pushIntent.putExtra("dataBean", ordersBean);//只取第一条数据
                            context.startActivity(pushIntent);
                        }
                    }

                }

            }
        }
    }

}
