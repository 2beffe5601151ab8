/*
 * Runs the driver's screen for one stroke, which is the group of orders loaded for strokeId. It
 * keeps the fetched order list, picks one current order, and redraws the map, labels and three
 * slide-to-confirm controls from that order's stroke_status range: below 100, 100–109, 110–129,
 * 130, 133, or anything else. Releasing a slider calls a presenter request; the matching callbacks
 * (onPickupConfirmed, onPassengerBoarded, completeTrip) move the status on locally and redraw.
 * Location fixes drive route planning, geofences and distance reports, while a 30-second timer,
 * socket pushes and broadcast receivers keep the orders in step with the server. initData must run
 * before setOrders and onResume, which rely on the list, navigationHelper and strokeId it
 * prepares.
 */
package cn.seldenor.ezcx.expressbus.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.base.BaseActivity;
import cn.seldenor.ezcx.client.apublic.image.transform.AvatarTransform;
import cn.seldenor.ezcx.client.apublic.keepliving.KeepLivingUtils;
import cn.seldenor.ezcx.client.apublic.model.entity.ConnectionBean;
import cn.seldenor.ezcx.client.apublic.model.entity.GetPriceBean;
import cn.seldenor.ezcx.client.apublic.model.entity.JedisBean;
import cn.seldenor.ezcx.client.apublic.model.entity.ObtainPriceBean;
import cn.seldenor.ezcx.client.apublic.model.entity.OkhttpBean;
import cn.seldenor.ezcx.client.apublic.model.entity.OrdersBean;
import cn.seldenor.ezcx.client.apublic.ui.NavigateActivity;
import cn.seldenor.ezcx.client.apublic.utils.AppManager;
import cn.seldenor.ezcx.client.apublic.utils.ContextUtils;
import cn.seldenor.ezcx.client.apublic.utils.DateUtils;
import cn.seldenor.ezcx.client.apublic.utils.DistanceUtils;
import cn.seldenor.ezcx.client.apublic.utils.GeoFenceManager;
import cn.seldenor.ezcx.client.apublic.utils.JsonUtils;
import cn.seldenor.ezcx.client.apublic.utils.LogUtils;
import cn.seldenor.ezcx.client.apublic.utils.ScreenUtils;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.client.apublic.utils.SocketClient;
import cn.seldenor.ezcx.client.apublic.utils.SpannableUtil;
import cn.seldenor.ezcx.client.apublic.utils.StringUtils;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;
import cn.seldenor.ezcx.client.apublic.utils.navigation.NavigationHelper;
import cn.seldenor.ezcx.client.apublic.utils.navigation.NavigationListener;
import cn.seldenor.ezcx.client.apublic.utils.socket.OrderStateManager;
import cn.seldenor.ezcx.client.apublic.widget.HeadLayout;
import cn.seldenor.ezcx.client.apublic.widget.SlideLockView;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.ezcx.expressbus.presenter.ExpressbusPresenter;
import cn.seldenor.ezcx.thirdlibrary.im.conversation.TimMessageSender;
import cn.seldenor.ezcx.thirdlibrary.router.ActivityRouter;

import com.amap.api.fence.GeoFence;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMConversationType;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import redis.clients.jedis.Jedis;

/**
 * Acts as the view for ExpressbusPresenter and as the NavigationListener given to
 * navigationHelper; the overridden callbacks onDistanceRecorded, onLocationChanged and
 * onTrackUpdated come from its supertypes, and taps on the call, chat and navigation icons all
 * arrive in onClick.
 */
public class ExpressbusOrderDetailActivity extends BaseActivity<ExpressbusOrderDetailActivity, ExpressbusPresenter> implements View.OnClickListener, NavigationListener {
    private MapView mapView; // 地图
    private HeadLayout headLayout; // 头部布局
    private CircleImageView avatarView; // 头像
    private TextView nicknameView; // 昵称
    private TextView startView; // 出发地
    private TextView endView; // 目的地
    private ImageView callButton; // 电话
    private ImageView chatButton; // 聊天
    private ImageView naviButton; // 导航
    private TextView arriveAddressView; // 当前步骤的描述
    private TextView durationView; // 显示预估时间
    /**
     * Holds arriveStartSlider, which serves several steps: arriving at the pickup point before
     * 100, and at 130 or 133 the collect, code-entry or evaluate step, chosen by the text in
     * arriveStartText.
     */
    private FrameLayout slider1Layout;
    private SlideLockView arriveStartSlider; // 到达出发地
    private TextView arriveStartText;
    private FrameLayout slider2Layout;
    private SlideLockView aboardSlider; // 用户上车
    private TextView aboardText; // 用户上车
    private FrameLayout destinationSliderLayout;
    private SlideLockView destinationSlider; // 到达目的地
    private TextView destinationText;
    private TextView priceText; // 价格
    private LinearLayout bottomPriceLayout; // 价格栏
    private TextView distanceView;
    private TextView arriveTimeView;
    private LinearLayout friendshakeLayout;
    private FrameLayout friendshakeFrame;

    // --------------------------------------------------
    private AMap aMap;
    /**
     * Created lazily by updateMarker on the first status-2 call and only moved on later calls.
     */
    private Marker locationMarker;
    /**
     * Stays true until the first non-null fix. While it is true, refreshOrderView skips route
     * planning because latitude and longitude are still 0.
     */
    private boolean firstLocation = true;

    // 订单列表
    private List<OrdersBean> orders;
    // 当前正在执行的订单
    private OrdersBean currentOrder;

    /**
     * Set in onCreate; shows the cancellation and step-confirmation messages.
     */
    protected ContextUtils toast;
    private NetworkStateReceiver networkReceiver; // 广播接收器
    private GeoFenceReceiver geoFenceReceiver;

    private NavigationHelper navigationHelper;
    /**
     * Reused by updateRouteInfo for its two labels. onDestroy sets both builders to null, and
     * updateRouteInfo recreates them if it is called afterwards.
     */
    private StringBuilder distanceBuilder;
    private StringBuilder durationBuilder;

    /**
     * Latest fix. 0 means no fix yet, and the report and confirm methods refuse to act while
     * either coordinate is 0.
     */
    public double latitude; // 当前位置纬度
    public double longitude; // 当前位置经度
    public String address; // 当前地址

    /**
     * Driven distance for the current order. setOrders loads it per order id, onDistanceRecorded
     * updates it, and reportDistance sends it truncated to an int.
     */
    private float recordDistance;
    /**
     * Read from the launch intent in initData, where 0 means none and then onResume does not
     * fetch. It also keys the status saved in SpUtils and the Redis track list.
     */
    private int strokeId;
    /**
     * Null when no timer runs; startStatusTimer and cancelStatusTimer use that to keep at most one
     * timer.
     */
    private Timer statusTimer;

    /**
     * Set when a cancellation push opens the dialog and cleared by its confirm button, so repeated
     * pushes for a cancellation do not stack dialogs.
     */
    boolean cancelDialogShowing = false;

    /**
     * One-shot flag that updateRouteInfo consumes to center the camera once a route result
     * arrives.
     */
    private boolean needsCameraFocus;

    /**
     * Created with the activity on the main thread; it carries the location poll runnable, which
     * onDestroy removes.
     */
    private Handler handler = new Handler();
    /**
     * Opened lazily on a worker thread by loadRedisTrack and closed on another worker thread in
     * onDestroy. Both paths hold the activity's monitor.
     */
    private Jedis redisClient;

    /**
     * Only caches the value. It leaves the activity through reportDistance, on each in-trip fix
     * and when arriving at the destination.
     */
    @Override
    public void onDistanceRecorded(float distance) { // 更新已经行驶的距离
        LogUtils.log("mRecordDistance = " + distance);
        recordDistance = distance;
    }

    private Gson gson;
    /**
     * Read from the "morderType" preference in initData. Only 0 together with a pooled order
     * starts the location poll in setOrders.
     */
    private int orderType;
    private Runnable locationPollRunnable; // 定时检查定位状态的任务

    /**
     * Replaces the list contents and picks the current order in three steps. First it keeps the
     * order whose id matches the previous one. The first order with is_service 1 then overrides
     * that choice and sets serviceFlag, and index 0 is the fallback. Example: previous id 7 with
     * list [5, 7, 9] where 9 is in service gives 9; with none in service it gives 7; if 7 was
     * dropped it gives 5. A null argument keeps the old list and current order and only redoes the
     * steps below.
     */
    public void setOrders(List<OrdersBean> orders) {
        if (orders != null) {
            this.orders.clear();
            this.orders.addAll(orders);

            // 重新获取后当前订单换成新列表中的同一订单（已不在列表中则重新选择）
            OrdersBean previousOrder = this.currentOrder;
            this.currentOrder = null;
            for (OrdersBean order : this.orders) {
                if (previousOrder != null && order.getOrder_id() == previousOrder.getOrder_id()) {
                    this.currentOrder = order;
                }
            }
            for (OrdersBean order : this.orders) {
                if (order.getIs_service() == 1) {
                    serviceFlag = 1;
                    this.currentOrder = order;
                    break;
                }
            }
            if (this.currentOrder == null) {
                this.currentOrder = this.orders.get(0);
            }
        }

        // The saved distance is keyed by order id, so switching to another order resumes that
        // order's own count.
        recordDistance = navigationHelper.loadRecordDistance(Integer.toString(currentOrder.getOrder_id()));
        navigationHelper.setRecording(true);

        // Below 130, per-order distance recording and track upload to Redis are turned on. From
        // 110 the helper is also put in trip mode.
        if (currentOrder.getStroke_status() < 130) {
            navigationHelper.setOrderRecording(true, Integer.toString(currentOrder.getOrder_id()));

            String redis_host = (String) SpUtils.get(getApplicationContext(), "redis_host", "");
            String redis_port = (String) SpUtils.get(getApplicationContext(), "redis_port", "");
            // The port stays 0 when the saved text is empty or not all digits.
            int redisPort = 0;
            if (!TextUtils.isEmpty(redis_port) && TextUtils.isDigitsOnly(redis_port)) {
                redisPort = Integer.parseInt(redis_port);
            }
            String redis_password = (String) SpUtils.get(getApplicationContext(), "redis_password", "");
            // This is the same key loadRedisTrack reads, so uploaded points and the drawn track
            // share one list per stroke.
            String perfix = ((String) SpUtils.get(getApplicationContext(), "redis_perfix", "")) +
                    "stroke_location_" + strokeId;
            navigationHelper.setRedisUpload(true, redis_host, redisPort, redis_password, 3, perfix);
            if (currentOrder.getStroke_status() >= 110) {
                navigationHelper.setInTrip(true);
            }
        }

        // Before 110 and before the first fix, the camera is centered once the first route result
        // comes back in updateRouteInfo.
        if (currentOrder.getStroke_status() < 110 && firstLocation) {
            needsCameraFocus = true;
        }

        refreshOrderView();
        // Safe to call on every refresh, because startStatusTimer creates the timer only once.
        startStatusTimer();

        // The back button is shown only for an appointment order not yet at 100. Otherwise it
        // stays hidden here, and onBackPressed does nothing, so the driver leaves through the step
        // screens.
        if (currentOrder.getStroke_status() < 100) {
            if (currentOrder.getIs_appointment() == 1) {
                headLayout.setBackVisibility(true);
            } else {
                headLayout.setBackVisibility(false);
            }
        } else {
            headLayout.setBackVisibility(false);
        }
        // The listener is replaced on every call. It opens ExpressbusStrokeOrderActivity for the
        // same strokeId.
        headLayout.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpressbusStrokeOrderActivity.start(ExpressbusOrderDetailActivity.this, strokeId, 1);
            }
        });
        // Starts the one-second poll that waits for a saved location and then sends it over the
        // socket.
        if (orderType == 0 && currentOrder.getIs_pooling() == 1) {
            requestLocationUpdate();
        }
    }

    /**
     * Logs every fix to a per-order file before acting, including failed ones, so a null fix still
     * leaves a trace. Nothing runs while no current order is set. The first usable fix plans the
     * route, and every usable fix goes on to updateLocation.
     */
    private void onLocationReceived(AMapLocation aMapLocation) {
        if (currentOrder != null) {
            // 添加后台日志
            long time = System.currentTimeMillis();

            // logBuilder is shared across fixes and emptied here first, so each log entry holds
            // only this fix.
            logBuilder.delete(0, logBuilder.length());
            logBuilder.append("" +
                    KeepLivingUtils.formatTime(time, null) + "*******\n");

            if (aMapLocation == null) {
                logBuilder.append("定位失败：location is null!!!!!!!\n");
            } else {
                logBuilder.append(KeepLivingUtils.formatLocation(aMapLocation));
            }

            KeepLivingUtils.writeLog(logBuilder.toString(), "seldenor_background_activity_" + currentOrder.getOrder_id(), true);
            if (aMapLocation == null) {
                return;
            }
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
            address = aMapLocation.getAddress();
            // firstLocation flips before refreshRoute, so later refreshOrderView calls also
            // re-plan the route.
            if (firstLocation) {
                firstLocation = false;

                refreshRoute();
            }
            updateLocation(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        }
    }
    StringBuilder logBuilder = new StringBuilder();

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        onLocationReceived(aMapLocation);
    }

    /** 发送空广播 */
    private void sendEmptyBroadcast() {
        Intent intent = new Intent("");
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(getBaseContext().getPackageName());
        sendBroadcast(intent);
    }

    // 推送
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OkhttpBean text) {
        dismissLoading();
        if (SocketClient.CONNECT_FAILED.equals(text.getText())) { // 连接失败的提示不是JSON
            return;
        }
        // Created on the first push and reused afterwards.
        if (gson == null) {
            gson = new Gson();
        }
        ConnectionBean orderStatusResponse = gson.fromJson(text.getText(), ConnectionBean.class);
        ObtainPriceBean priceResponse = gson.fromJson(text.getText(), ObtainPriceBean.class);
        if (orderStatusResponse != null) {
            if (orderStatusResponse.getStatus() == 200) {
                // A cancellation is acted on only with data present, order_status 8,
                // who_cancel_order 0 or 2, and no cancel dialog already open.
                if ((orderStatusResponse.getData() != null) &&
                        (orderStatusResponse.getData().getOrder_status() == 8) && !cancelDialogShowing &&
                        (orderStatusResponse.getData().getWho_cancel_order() == 0 || orderStatusResponse.getData().getWho_cancel_order() == 2)) {
                    // 取消订单
                    cancelDialogShowing = true;
                    toast.show(getString(R.string.passenger_cancel_order_tip3));

                    // <------------------ 去除已经取消的订单
                    int cancelOrderId = orderStatusResponse.getData().getOrder_id();
                    int position = -1;
                    for (int i = 0; i < orders.size(); i++) {
                        if (orders.get(i).getOrder_id() == cancelOrderId) {
                            position = i;
                            break;
                        }
                    }
                    if (position != -1) { // 不在列表中的订单不删除其他订单
                        orders.remove(position);
                    }
                    // ------------------>
                    if (orders.size() > 0) {
                        showCancelDialog(getString(R.string.passenger_cancel_order_tip2), true, orderStatusResponse.getData().getOrder_id());
                    } else {
                        showCancelDialog(getString(R.string.passenger_cancel_order_tip2), false, orderStatusResponse.getData().getOrder_id());
                    }
                }
            } else if (orderStatusResponse.getStatus() == 16) { // 帐号被其他人登录,提示下线
                Intent intent = new Intent("");
                // The explicit component sends this straight to the app's force-offline receiver.
                intent.setComponent(new ComponentName("cn.seldenor.jzcxdriver", "cn.seldenor.jzcxdriver.receiver.ForceOfflineReceiver"));
                sendBroadcast(intent);
            }
        }

        if (priceResponse != null) {
            if (priceResponse.getStatus() == 200) {
                if (priceResponse.getData() != null) {
                    // Parcels show their fixed transaction price. Other orders show the pushed
                    // price, or the fetching text when it is empty, which confirmArriveDestination
                    // treats as not ready.
                    if (currentOrder.getIs_parcel() != 1) {
                        priceValue = priceResponse.getData().getPrice();
                        if (!StringUtils.isEmpty(priceValue)) {
                            priceText.setText("" + priceValue);
                        } else {
                            priceText.setText(getString(R.string.prices_are_being_fetched));
                        }
                    } else {
                        priceText.setText("" + currentOrder.getTransaction_price());
                    }
                }

            } else if (priceResponse.getStatus() == 16) { // 帐号被其他人登录,提示下线
                Intent intent = new Intent("");
                intent.setComponent(new ComponentName("cn.seldenor.jzcxdriver", "cn.seldenor.jzcxdriver.receiver.ForceOfflineReceiver"));
                sendBroadcast(intent);
            }

        }
    }

    /**
     * Becomes 1 in setOrders when an order with is_service 1 is chosen and is never reset here.
     * openEvaluating passes it on.
     */
    int serviceFlag = 0;
    /**
     * Last non-parcel price pushed over the socket; the screen text in priceText is what the
     * arrival check reads.
     */
    String priceValue = "0.00";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // No cancelOrderId extra means an order was picked, so it is selected by id, falling
            // back to index 0 when the id is not found. Example: id 12 against [3, 12] selects
            // index 1.
            if (data.getIntExtra("cancelOrderId", -1) == -1) {
                int orderId = ((OrdersBean) data.getSerializableExtra("order")).getOrder_id();
                int position = 0;
                for (int i = 0; i < orders.size(); i++) {
                    if (orders.get(i).getOrder_id() == orderId) {
                        position = i;
                        break;
                    }
                }
                currentOrder = orders.get(position);
                refreshOrderView();
                return;
            }
            removeCancelledOrder(data.getIntExtra("cancelOrderId", -1));
        } else if (requestCode == 2) {
            if (orders.size() <= 1) {
                ExpressbusOrderCompleteActivity.launch(this, strokeId);
                finish();
                return;
            }
            int position = 0;
            for (int i = 0; i < orders.size(); i++) {
                if (orders.get(i).getOrder_id() == currentOrder.getOrder_id()) {
                    position = i;
                    break;
                }
            }
            orders.remove(position);
            currentOrder = orders.get(0);
            refreshOrderView();
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // 从导航返回后重新规划到上车点的路线
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.initRouteSearch();
                    presenter.searchDriveRoute(latitude, longitude, Double.parseDouble(currentOrder.getOrigin_lat()),
                            Double.parseDouble(currentOrder.getOrigin_lon()));
                }
            }, 1000);
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            // 从导航返回后重新规划到目的地的路线
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.initRouteSearch();
                    presenter.searchDriveRoute(latitude, longitude, Double.parseDouble(currentOrder.getDestination_lat()),
                            Double.parseDouble(currentOrder.getDestination_lon()));
                }
            }, 1000);
        }
    }

    /**
     * Removes the order if it is present. The view switches to the first remaining order only when
     * the removed one was current.
     */
    private void removeCancelledOrder(int orderId) {
        int position = -1;
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).getOrder_id() == orderId) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            orders.remove(position);
        }
        if (currentOrder.getOrder_id() == orderId) {
            currentOrder = orders.get(0);
            refreshOrderView();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Keeps the screen on while this screen is open; onDestroy turns keep-screen-on off
        // through ScreenUtils. mapView must already be set at this point, because the map needs
        // its onCreate forwarded.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mapView.onCreate(savedInstanceState);
        toast = ContextUtils.getInstance(getApplicationContext());

    }

    /**
     * Checks run in order: first a location fix, then a price on screen. If either fails, the
     * destination slider is reset and the method returns. Otherwise the latest distance from
     * navigationHelper is reported over the socket before the arrival request, so the server has
     * the final distance first.
     */
    private void confirmArriveDestination() {
        if (latitude != 0 && longitude != 0) {
            if (TextUtils.isEmpty(priceText.getText().toString())
                    || getString(R.string.prices_are_being_fetched).equals(priceText.getText().toString())) {
                ToastUtils.show(getApplicationContext(), getString(R.string.getting_the_price));
                // 删除再添加以便刷新滑块
                destinationSliderLayout.removeView(destinationSlider);
                destinationSliderLayout.addView(destinationSlider);
                destinationSlider.reset();
                return;
            }
            if (currentOrder != null) {
                recordDistance = navigationHelper.getRecordDistance();
                reportDistance((int) recordDistance);
                // Both branches send the same request, so pooling makes no difference here.
                if (currentOrder.getIs_pooling() == 0) {
                    // 发送到达目的地消息
                    presenter.arriveDestination(latitude, longitude, currentOrder.getOrder_id(), address);
                } else {
                    presenter.arriveDestination(latitude, longitude, currentOrder.getOrder_id(), address);
                }
            }
        } else {
            ToastUtils.show(getApplicationContext(), getString(R.string.getting_location));
            // 删除再添加以便刷新滑块
            destinationSliderLayout.removeView(destinationSlider);
            destinationSliderLayout.addView(destinationSlider);
            destinationSlider.reset();
            return;
        }
    }

    public void updateBackButton() { // 修改返回按钮
        // Only ever turns the back button on, for statuses below 100 or from 133 up; it never
        // hides it.
        if (currentOrder != null && currentOrder.getStroke_status() < 100 || currentOrder.getStroke_status() >= 133) {
            headLayout.setBackVisibility(true);
        }
    }

    public static void launch(Context context, int strokeId) {
        Intent intent = new Intent(context, ExpressbusOrderDetailActivity.class);
        intent.putExtra("strokeId", strokeId);
        // NEW_TASK lets callers start this screen from a non-activity context such as a receiver
        // or service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

        // 重新启动时获取信息
        if (strokeId != 0) {
            presenter.getStrokeDetail(strokeId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    /**
     * Types 1, 2 and 3 select the arrive-at-pickup, passenger-aboard and arrive-at-destination
     * sliders. Any other value only hides the progress indicator.
     */
    public void showSlider(int type) {
        if (type == 1) {
            // 删除再添加以便刷新滑块
            slider1Layout.removeView(arriveStartSlider);
            slider1Layout.addView(arriveStartSlider);
            arriveStartSlider.reset();
        } else if (type == 2) {
            // 删除再添加以便刷新滑块
            slider2Layout.removeView(aboardSlider);
            slider2Layout.addView(aboardSlider);
            aboardSlider.reset();
        } else if (type == 3) {
            // 删除再添加以便刷新滑块
            destinationSliderLayout.removeView(destinationSlider);
            destinationSliderLayout.addView(destinationSlider);
            destinationSlider.reset();
        }

        hideProgress();
    }

    /**
     * Does the same slider reset as showSlider, then shows the failure message instead of hiding
     * progress.
     */
    public void onRequestFailed(int type, String message) {
        if (type == 1) {
            // 删除再添加以便刷新滑块
            slider1Layout.removeView(arriveStartSlider);
            slider1Layout.addView(arriveStartSlider);
            arriveStartSlider.reset();
        } else if (type == 2) {
            // 删除再添加以便刷新滑块
            slider2Layout.removeView(aboardSlider);
            slider2Layout.addView(aboardSlider);
            aboardSlider.reset();
        } else if (type == 3) {
            // 删除再添加以便刷新滑块
            destinationSliderLayout.removeView(destinationSlider);
            destinationSliderLayout.addView(destinationSlider);
            destinationSlider.reset();
        }
        ToastUtils.show(getBaseContext(), message);
    }

    /**
     * Ignores a 0,0 fix. While the status is 110 to 129, every fix reports the recorded distance.
     * A friend-shake order without a destination also loads the shared Redis track on a new
     * thread, keeping the network read off the main thread.
     */
    public void updateLocation(double latitude, double longitude) {
        if (latitude != 0 && longitude != 0) {
            this.latitude = latitude;
            this.longitude = longitude;

            if (currentOrder != null &&
                    (currentOrder.getStroke_status() < 130 &&
                            currentOrder.getStroke_status() >= 110)) {
                reportDistance((int) recordDistance);

                if (currentOrder.getIs_friendshake() == 1 &&
                        StringUtils.isEmpty(currentOrder.getDestination())) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            loadRedisTrack();
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Only status 2 creates the marker, so a first call with another status leaves locationMarker
     * null. Status 1 on an existing marker clears the route and removes the marker. The camera
     * then jumps to zoom 17 with no tilt or bearing and animates to the point.
     */
    private void updateMarker(LatLng latLng, int status) {
        if (locationMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions();
            if (status == 2) { // 正常行驶时的图标
                markerOptions.position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_marker2));
                locationMarker = aMap.addMarker(markerOptions);
            }
        } else {
            if (status == 1) {
                presenter.clearRoute();

                locationMarker.remove();
            }
            locationMarker.setPosition(latLng);
        }

        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17, 0, 0)));

        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    /**
     * Saves status 100 under the stroke id, sets it on the current order and on its list entry
     * found by indexOf, and redraws; the aboard slider shows next.
     */
    public void onPickupConfirmed() { // 到达乘客位置
        navigationHelper.resetRoute();
        SpUtils.put(getApplicationContext(), Integer.toString(strokeId), 100);
        currentOrder.setStroke_status(100);
        orders.get(orders.indexOf(currentOrder)).setStroke_status(100);
        refreshOrderView();
    }

    /**
     * The toast depends on parcel or passenger, and the passenger text can be overridden by the
     * "driver_get_on" preference. The method then turns trip mode on, resets the route, saves
     * status 110 and requests camera focus. Friend-shake orders re-fetch the stroke and clear all
     * map overlays instead of updating the status locally.
     */
    public void onPassengerBoarded() { // 确认乘客已上车
        if (currentOrder.getIs_parcel() == 1) {
            toast.show("取货成功,请在约定时间内将货物送达");
        } else {
            toast.show((String) SpUtils.get(getBaseContext(), "driver_get_on", getString(R.string.confirm_passenger_is_on_board)));
        }
        navigationHelper.setInTrip(true);
        navigationHelper.resetRoute();
        SpUtils.put(getApplicationContext(), Integer.toString(strokeId), 110);
        needsCameraFocus = true;

        if (currentOrder.getIs_friendshake() == 1) {
            presenter.getStrokeDetail(strokeId);
            // 清除地图标记
            if (aMap != null) {
                aMap.clear();
            }
        } else {
            currentOrder.setStroke_status(110);
            orders.get(orders.indexOf(currentOrder)).setStroke_status(110);
            refreshOrderView();
        }
    }

    /**
     * Ends the helper's trip, then leaves. Parcels go to the order-end screen and others to bill
     * confirmation; both exits finish this activity.
     */
    public void completeTrip() { // 到达目的地
        navigationHelper.finishTrip();
        if (currentOrder.getIs_parcel() == 1) {
            toast.show("请提醒乘客确认物品之后再签收！");
            openOrderEnd();
        } else {
            toast.show((String) SpUtils.get(getBaseContext(), "driver_destination", getString(R.string.end_of_the_trip)));
            openConfirmBill();
        }
    }

    /**
     * Needs a non-zero fix; otherwise the pickup slider is reset with a location-error message.
     * With no current order nothing is sent and the slider stays released.
     */
    private void reportArriveOrigin() { // 到达上车点
        if (latitude != 0 && longitude != 0) {
            if (currentOrder != null) {
                presenter.arriveOrigin(currentOrder.getOrder_id(), latitude, longitude);
            }
        } else {
            ToastUtils.show(getApplicationContext(), getString(R.string.locate_abnormal));
            // 删除再添加以便刷新滑块
            slider1Layout.removeView(arriveStartSlider);
            slider1Layout.addView(arriveStartSlider);
            arriveStartSlider.reset();
            return;
        }
    }

    /**
     * Follows the same rule as reportArriveOrigin, but for the aboard slider, and also sends the
     * address.
     */
    private void reportPickup() { // 用户上车点击确认上车
        if (latitude != 0 && longitude != 0) {
            if (currentOrder != null) {
                presenter.confirmAboard(currentOrder.getOrder_id(), latitude, longitude, address);
            }
        } else {
            ToastUtils.show(getApplicationContext(), getString(R.string.locate_abnormal));
            // 删除再添加以便刷新滑块
            slider2Layout.removeView(aboardSlider);
            slider2Layout.addView(aboardSlider);
            aboardSlider.reset();
            return;
        }
    }

    /**
     * The dialog is built on the activity AppManager reports as current and cannot be cancelled,
     * so the confirm button is the only way out.
     */
    private void showCancelDialog(String cancelOrderMsg, final boolean others, final int orderId) { // 乘客主动取消订单
        // 订单已被取消弹窗
        View view = View.inflate(this, R.layout.expressbus_dialog_eb_passenger_cancel_order, null);
        final AlertDialog dialog = new AlertDialog.Builder(AppManager.currentActivity())
                .setView(view)
                .setCancelable(false)
                .create();
        view.findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // When orders remain, the order is removed if still present, and the view switches
                // only when it was current.
                if (!others) {
                    AppManager.finishActivities(new String[]{});
                } else {
                    for (int i = 0; i < orders.size(); i++) {
                        if (orderId == orders.get(i).getOrder_id()) {
                            orders.remove(i);
                            break;
                        }
                    }

                    if (currentOrder.getOrder_id() == orderId) { // 取消的是当前订单才换单
                        currentOrder = orders.get(0);
                        refreshOrderView();
                    }
                }
                cancelDialogShowing = false;
            }
        });

        if (!TextUtils.isEmpty(cancelOrderMsg)) {
            ((TextView) view.findViewById(R.id.tv_desc)).setText(cancelOrderMsg);
        }

        dialog.show();

    }

    /**
     * Offers the system location settings. Cancel only closes the dialog, and the slider that led
     * here has already been reset.
     */
    private void showOpenGpsDialog() { // 定位服务未开启
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.trip_gps_off))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.trip_open_gps), (dialog, which) ->
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onClick(View v) {
        // Nothing reacts while no order is loaded.
        if (currentOrder == null) {
            return;
        }
        if (v.getId() == R.id.iv_navi) {
            startNavigation();
        } else if (v.getId() == R.id.iv_phone) {
            // Parcels call the sender before 110 and the recipient's "mobile" from recipient_info
            // afterwards. Passenger orders prefer axb_mobile, called with mode 2, then
            // change_mobile, then mobile.
            if (currentOrder.getIs_parcel() == 1) {
                if (currentOrder.getStroke_status() < 110) {
                    callPhone(currentOrder.getMobile(), 1);
                } else {
                    callPhone(JsonUtils.getString(currentOrder.getRecipient_info(), "mobile"), 1);
                }

            } else {
                if (!StringUtils.isEmpty(currentOrder.getAxb_mobile())) {
                    callPhone(currentOrder.getAxb_mobile(), 2);
                } else if (!StringUtils.isEmpty(currentOrder.getChange_mobile())) {
                    callPhone(currentOrder.getChange_mobile(), 1);
                } else {
                    callPhone(currentOrder.getMobile(), 1);
                }
            }
        } else if (v.getId() == R.id.iv_private_msg) {
            // Opens the chat screen by route string as a one-to-one conversation keyed by the
            // passenger's mobile.
            Intent chatIntent = ActivityRouter.route(this, "activity://app.ChatActivity");
            chatIntent.putExtra("identify", currentOrder.getMobile());
            chatIntent.putExtra("nickName", currentOrder.getNickname());
            chatIntent.putExtra("type", TIMConversationType.C2C);
            startActivity(chatIntent);
        }
    }

    /**
     * Clears the drawn route, then opens navigation toward the pickup point before 110 or toward
     * the destination from 110 to 130. From 131 up, only the route is cleared.
     */
    public void startNavigation() {
        presenter.clearRoute();

        if (currentOrder.getStroke_status() < 110) { // 去乘客上车点的导航
            NavigateActivity.launch(this, latitude, longitude, Double.parseDouble(currentOrder.getOrigin_lat()),
                    Double.parseDouble(currentOrder.getOrigin_lon()), 1, 3);
        } else if (currentOrder.getStroke_status() >= 110 && currentOrder.getStroke_status() <= 130) { // 去目的地的导航
            NavigateActivity.launch(this, latitude, longitude, Double.parseDouble(currentOrder.getDestination_lat()),
                    Double.parseDouble(currentOrder.getDestination_lon()), 2, 4);
        }
    }

    /**
     * Runs on the Timer's own thread and moves the query onto the UI thread, where currentOrder is
     * read and changed.
     */
    private class StatusTimerTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendOrderStatusQuery();
                }
            });

        }
    }

    /**
     * Runs only before status 110. It builds an isReceiving orderstatus request from uid, token
     * and device id in preferences and hands it to the in-app socket component by a
     * package-limited broadcast.
     */
    private void sendOrderStatusQuery() {
        if (currentOrder != null && currentOrder.getStroke_status() < 110) {
            GetPriceBean requestBody = new GetPriceBean();
            GetPriceBean.ContentBean content = new GetPriceBean.ContentBean();

            content.setUid((Integer) SpUtils.get(ExpressbusOrderDetailActivity.this, "uid", 0));
            content.setOrder_id(currentOrder.getOrder_id());
            content.setToken((String) SpUtils.get(ExpressbusOrderDetailActivity.this, "token", ""));
            requestBody.setContent(content);
            requestBody.setDeviceno((String) SpUtils.get(ExpressbusOrderDetailActivity.this, "DeviceId", ""));
            requestBody.setMethod("isReceiving");
            requestBody.setType("orderstatus");
            requestBody.setUid((Integer) SpUtils.get(ExpressbusOrderDetailActivity.this, "uid", 0));

            Intent intent = new Intent("cn.seldenor.jzcxdriversocket_update");
            intent.setPackage(getPackageName());
            intent.putExtra("cn.seldenor.jzcxdriverGetPriceBean", requestBody);
            intent.putExtra("cn.seldenor.jzcxdriverserviceType", 2);
            sendBroadcast(intent);
        }
    }

    /**
     * The first query runs at once, then every 30 × 1000 = 30000 ms.
     */
    private void startStatusTimer() {
        if (statusTimer == null) {
            statusTimer = new Timer();
            StatusTimerTask task = new StatusTimerTask();
            statusTimer.schedule(task, 0, 30 * 1000);
        }
    }

    /**
     * purge drops the cancelled task, and resetting to null lets startStatusTimer create a fresh
     * timer later.
     */
    private void cancelStatusTimer() {
        if (statusTimer != null) {
            statusTimer.cancel();
            statusTimer.purge();
            statusTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops and destroys the helper before the receivers go, because NetworkStateReceiver
        // calls into it.
        if (navigationHelper != null) {
            navigationHelper.stop();
            navigationHelper.destroy();
            navigationHelper = null;
        }

        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (geoFenceReceiver != null) {
            unregisterReceiver(geoFenceReceiver);
            geoFenceReceiver = null;
        }
        distanceBuilder = null;
        durationBuilder = null;

        cancelStatusTimer();
        sendEmptyBroadcast();
        // Stops the location poll if it is still waiting.
        handler.removeCallbacks(locationPollRunnable);
        if (redisClient != null) {
            new Thread(() -> { // 不在主线程上关闭连接，等正在读取的轨迹读完
                // This is the same monitor loadRedisTrack holds, so close runs only after a read
                // in progress ends.
                synchronized (ExpressbusOrderDetailActivity.this) {
                    redisClient.close();
                }
            }).start();
        }

        GeoFenceManager.getInstance().clear();

        mapView.onDestroy();

        EventBus.getDefault().unregister(this);
        ScreenUtils.setKeepScreenOn(ExpressbusOrderDetailActivity.this, false);

        // Chat history with the passenger is wiped unless is_change is 1, the case in which
        // refreshOrderView hides chat.
        if (currentOrder != null && currentOrder.getIs_change() != 1) {
            TimMessageSender timMessageSender = new TimMessageSender();
            timMessageSender.clearMessages(currentOrder.getMobile());
            timMessageSender.deleteConversation(TIMConversationType.C2C, currentOrder.getMobile());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expressbus_activity_eb_order_detail;
    }

    /**
     * The back key is ignored; this screen closes through the finish() calls in the step handlers.
     */
    @Override
    public void onBackPressed() { // 屏蔽返回键
    }

    /**
     * Order matters here: map, EventBus, receivers, route search, location and navigationHelper
     * are set up before the order list and strokeId, which setOrders and onResume rely on. When
     * canInitialize returns false, none of this runs.
     */
    @Override
    protected void initData() {
        super.initData();

        if (!canInitialize()) {
            return;
        }

        presenter.prepare();
        orderType = (Integer) SpUtils.get(getBaseContext(), "morderType", 0);

        ScreenUtils.setKeepScreenOn(ExpressbusOrderDetailActivity.this, true);

        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setLogoBottomMargin(-50);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);

        EventBus.getDefault().register(this);

        networkReceiver = new NetworkStateReceiver();
        // This receiver handles connectivity changes, navigation-info updates and the bill
        // request.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.seldenor.jzcxdriver.EXPRESSNUS_ORDER_DETAIL");
        intentFilter.addAction("cn.seldenor.jzcxdriver.ACTION_NAVIGATE_INFO_UPDATE");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("REQUEST_FIRM_BILL");
        registerAppReceiver(networkReceiver, intentFilter);

        geoFenceReceiver = new GeoFenceReceiver();
        IntentFilter filter = new IntentFilter();
        // Fence events arrive under the first action; the second ends the current order and moves
        // on.
        filter.addAction("com.location.apis.geofencedemo.broadcast");
        filter.addAction("cn.seldenor.jzcxdriver.EXPRESSNUS_CONTINUE");

        registerAppReceiver(geoFenceReceiver, filter);

        GeoFenceManager.getInstance().init(getApplicationContext());


        presenter.initRouteSearch();
        presenter.initLocation();


        smoothMarker = new SmoothMoveMarker(aMap);

        // Starts the helper in origin mode with real, not emulated, navigation; it reports back
        // through this activity's listener methods.
        navigationHelper = new NavigationHelper(getApplicationContext(), NavigationHelper.Mode.MODE_ORIGIN, this);
        navigationHelper.setEmulatorNavi(false);
        navigationHelper.start();

        orders = new ArrayList<>();

        // Read last, after the list exists; onResume then fetches this stroke.
        strokeId = getIntent().getIntExtra("strokeId", 0);

    }

    /**
     * From Android 13 on, a runtime receiver must state whether it is exported.
     * RECEIVER_NOT_EXPORTED keeps out other apps' broadcasts while system ones such as the
     * connectivity change still arrive.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mapView = (MapView) findViewById(R.id.map);
        headLayout = (HeadLayout) findViewById(R.id.hl_head);
        avatarView = (CircleImageView) findViewById(R.id.iv_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        startView = (TextView) findViewById(R.id.tv_start);
        endView = (TextView) findViewById(R.id.tv_end);
        callButton = (ImageView) findViewById(R.id.iv_phone);
        chatButton = (ImageView) findViewById(R.id.iv_private_msg);
        naviButton = (ImageView) findViewById(R.id.iv_navi);
        arriveAddressView = (TextView) findViewById(R.id.tv_arrive_address);
        durationView = (TextView) findViewById(R.id.tv_duration);
        slider1Layout = (FrameLayout) findViewById(R.id.fl_slv1);
        arriveStartSlider = (SlideLockView) findViewById(R.id.tv_arrive_start_location);
        arriveStartText = (TextView) findViewById(R.id.tv_arrive_start_text);
        slider2Layout = (FrameLayout) findViewById(R.id.fl_slv2);
        aboardSlider = (SlideLockView) findViewById(R.id.tv_confirm_aboard);
        aboardText = (TextView) findViewById(R.id.tv_confirm_aboard_text);
        destinationSliderLayout = (FrameLayout) findViewById(R.id.fl_slv3);
        destinationSlider = (SlideLockView) findViewById(R.id.tv_arrive_destination);
        destinationText = (TextView) findViewById(R.id.tv_arrive_destination_text);
        priceText = (TextView) findViewById(R.id.tv_price);
        bottomPriceLayout = (LinearLayout) findViewById(R.id.ll_bottom_price);
        distanceView = (TextView) findViewById(R.id.tv_distance);
        findViewById(R.id.webview);
        arriveTimeView = (TextView) findViewById(R.id.tv_arrive_time);
        friendshakeLayout = (LinearLayout) findViewById(R.id.uuuu);
        friendshakeFrame = (FrameLayout) findViewById(R.id.fl_slv);

        // Chat is available only when the "timconfig" preference is true.
        if (!(Boolean) SpUtils.get(getApplicationContext(), "timconfig", false)) {
            chatButton.setVisibility(View.GONE);
        }
        callButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        naviButton.setOnClickListener(this);

        // The pickup slider dispatches on its current label. The arrival labels report arrival at
        // the pickup point, while the collect, code-entry and evaluate labels set by
        // refreshOrderView at 130 and 133 open the matching next screen.
        arriveStartSlider.setOnReleasedListener(new SlideLockView.OnReleasedListener() {
            @Override
            public void onReleased() {
                if (!getString(R.string.arrive_passenger_location).equals(arriveStartText.getText().toString())
                        && !getString(R.string.arrive_freight_location).equals(arriveStartText.getText().toString())) {
                    if (getString(R.string.to_collection).equals(arriveStartText.getText().toString())) {
                        openConfirmBill();
                    } else if (getString(R.string.input_code).equals(arriveStartText.getText().toString())) {
                        openOrderEnd();
                    } else if (getString(R.string.to_evaluate).equals(arriveStartText.getText().toString())) {
                        openEvaluating();
                    }
                } else if (OrderStateManager.getInstance().getServiceStatus() == 1) {
                    reportArriveOrigin();
                } else {
                    slider1Layout.setVisibility(View.VISIBLE);
                    // 删除再添加以便刷新滑块
                    slider1Layout.removeView(arriveStartSlider);
                    slider1Layout.addView(arriveStartSlider);
                    arriveStartSlider.reset();
                    showOpenGpsDialog();
                }
            }
        });
        // Follows the same status check as the pickup slider, leading to the boarding report.
        aboardSlider.setOnReleasedListener(new SlideLockView.OnReleasedListener() {
            @Override
            public void onReleased() {
                if (OrderStateManager.getInstance().getServiceStatus() == 1) {
                    reportPickup();
                } else {
                    slider2Layout.setVisibility(View.VISIBLE);
                    // 删除再添加以便刷新滑块
                    slider2Layout.removeView(aboardSlider);
                    slider2Layout.addView(aboardSlider);
                    aboardSlider.reset();
                    showOpenGpsDialog();
                }
            }
        });
        // Follows the same status check, leading to the price and location checks of
        // confirmArriveDestination.
        destinationSlider.setOnReleasedListener(new SlideLockView.OnReleasedListener() {
            @Override
            public void onReleased() {
                if (OrderStateManager.getInstance().getServiceStatus() == 1) {
                    confirmArriveDestination();
                } else {
                    destinationSliderLayout.setVisibility(View.VISIBLE);
                    // 删除再添加以便刷新滑块
                    destinationSliderLayout.removeView(destinationSlider);
                    destinationSliderLayout.addView(destinationSlider);
                    destinationSlider.reset();
                    showOpenGpsDialog();
                }
            }
        });
    }

    /**
     * Custom ids are the order id plus 0 for the pickup fence and plus 1 for the destination
     * fence, as planRoute adds them. For order 57, "570" below 100 announces the approaching
     * pickup, with goods wording for parcels. "570" from 100 to 109 reminds non-parcel boarding,
     * and "571" from 100 to 129 announces the destination. Every fence event is then handed to
     * GeoFenceManager.
     */
    private class GeoFenceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.location.apis.geofencedemo.broadcast")) {
                // 围栏广播

                Bundle bundle = intent.getExtras();

                bundle.getInt("event");
                String customId = bundle.getString("customId");
                bundle.getString("fenceid");
                GeoFence fence = (GeoFence) bundle.getParcelable("fence");

                if ((currentOrder.getOrder_id() + "0").equals(customId)
                        && currentOrder.getStroke_status() < 100) { // 乘客上车点
                    if (currentOrder.getIs_parcel() == 1) {
                        ((ExpressbusPresenter) presenter).speak(getString(R.string.aboutToArriveOrigin2));
                    } else {
                        ((ExpressbusPresenter) presenter).speak(getString(R.string.aboutToArriveOrigin));
                    }
                } else if ((currentOrder.getOrder_id() + "0").equals(customId)
                        && currentOrder.getStroke_status() >= 100
                        && currentOrder.getStroke_status() < 110) {
                    if (currentOrder.getIs_parcel() != 1) {
                        ((ExpressbusPresenter) presenter).speak(getString(R.string.aboutToShangche));
                    }
                } else if ((currentOrder.getOrder_id() + "1").equals(customId)
                        && currentOrder.getStroke_status() >= 100
                        && currentOrder.getStroke_status() < 130) { // 乘客目的地
                    ((ExpressbusPresenter) presenter).speak(getString(R.string.aboutToArriveDestination));
                }

                GeoFenceManager.getInstance().handleFence(fence);

            } else if (intent.getAction().equals("cn.seldenor.jzcxdriver.EXPRESSNUS_CONTINUE")) { // 服务完成 继续接单
                // With one order left the stroke ends on the completion screen. Otherwise the
                // current order is removed, the first remaining one is shown, and the slider
                // matching its status is reset before the full redraw.
                if (orders.size() == 1) {
                    ExpressbusOrderCompleteActivity.launch(ExpressbusOrderDetailActivity.this, strokeId);
                    finish();
                } else {
                    int position = 0;
                    for (int i = 0; i < orders.size(); i++) {
                        if (orders.get(i).getOrder_id() == currentOrder.getOrder_id()) {
                            position = i;
                            break;
                        }
                    }
                    orders.remove(position);
                    currentOrder = orders.get(0);
                    if (currentOrder.getStroke_status() < 100) {
                        // 删除再添加以便刷新滑块
                        slider1Layout.removeView(arriveStartSlider);
                        slider1Layout.addView(arriveStartSlider);
                        arriveStartSlider.reset();
                    } else if (currentOrder.getStroke_status() < 110 && currentOrder.getStroke_status() >= 100) {
                        // 删除再添加以便刷新滑块
                        slider2Layout.removeView(aboardSlider);
                        slider2Layout.addView(aboardSlider);
                        aboardSlider.reset();
                    } else if (currentOrder.getStroke_status() < 130 && currentOrder.getStroke_status() >= 110) {
                        // 删除再添加以便刷新滑块
                        destinationSliderLayout.removeView(destinationSlider);
                        destinationSliderLayout.addView(destinationSlider);
                        destinationSlider.reset();
                    } else if (currentOrder.getStroke_status() == 130) {
                        // 删除再添加以便刷新滑块
                        slider1Layout.removeView(arriveStartSlider);
                        slider1Layout.addView(arriveStartSlider);
                        arriveStartSlider.reset();
                    } else if (currentOrder.getStroke_status() == 133) {
                        // 删除再添加以便刷新滑块
                        slider1Layout.removeView(arriveStartSlider);
                        slider1Layout.addView(arriveStartSlider);
                        arriveStartSlider.reset();
                    }
                    refreshOrderView();
                }
            }
        }
    }

    /**
     * The three handled actions are: connectivity changes, distance and duration from the
     * navigation screen, and the bill request.
     */
    protected class NetworkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // A connectivity change re-fetches the stroke only while NavigationHelper reports
                // trip mode.
                if (NavigationHelper.isTripMode()) { // 网络变化时重新获取行程
                    ((ExpressbusPresenter) presenter).getStrokeDetail(strokeId);
                }
            } else if (intent.getAction().equals("cn.seldenor.jzcxdriver.ACTION_NAVIGATE_INFO_UPDATE")) {
                // Writes the same fields updateRouteInfo fills and passes them to the helper.
                distanceText = intent.getStringExtra("distance");
                durationText = intent.getStringExtra("duration");
                navigationHelper.updateNaviInfo(distanceText, durationText);
            } else if (intent.getAction().equals("REQUEST_FIRM_BILL")) {
                // 删除再添加以便刷新滑块
                slider1Layout.removeView(arriveStartSlider);
                slider1Layout.addView(arriveStartSlider);
                arriveStartSlider.reset();

                refreshOrderView();
            }
        }
    }

    /**
     * Latest distance and duration text, from either a route result or the navigation broadcast.
     */
    String distanceText;
    String durationText;

    /**
     * Redraws the screen from currentOrder's stroke_status. Below 100 it shows pickup, 100–109
     * boarding, 110–129 the trip to the destination with the price bar, 130 collect or code entry,
     * 133 evaluate, and anything else finished. Each branch sets which slider frames are visible
     * and resets the slider it shows. currentOrder must be non-null, and the mobile numbers that
     * get shortened need at least 11 characters.
     */
    private void refreshOrderView() {
        // Bypasses Glide's memory cache for the avatar.
        Glide.with(this).load(currentOrder.getAvatar()).skipMemoryCache(true).transform(new AvatarTransform(this)).into(avatarView);
        nicknameView.setText(currentOrder.getNickname());
        startView.setText(currentOrder.getOrigin());

        if (currentOrder.getIs_friendshake() == 1) {
            // A friend-shake order without a destination shows an ellipsis as its end point.
            if (StringUtils.isEmpty(currentOrder.getDestination())) {
                endView.setText("... ...");
            } else {
                endView.setText(currentOrder.getDestination());
            }
        } else {
            endView.setText(currentOrder.getDestination());
        }

        // 如果是换乘单直接不显示私聊
        if (currentOrder.getIs_change() == 1) {
            chatButton.setVisibility(View.GONE);
        }

        // Above 130 the back button is turned on; nothing here turns it off again.
        if (currentOrder.getStroke_status() > 130) {
            headLayout.setBackVisibility(true);
        }

        String parcelSuffix = "";
        if (currentOrder.getStroke_status() < 100) {

            if (currentOrder.getIs_parcel() == 1) {
                headLayout.setTitle(getString(R.string.to_take_goods));
            } else {
                headLayout.setTitle(getString(R.string.to_take_passenger));
            }
            naviButton.setVisibility(View.VISIBLE);
            // substring(7, 11) takes characters 7 to 10, the last four digits of an 11-digit
            // number such as one ending in 1234.
            String arriveDesc = getString(R.string.go) + currentOrder.getOrigin() + getString(R.string.carry_number) +
                    currentOrder.getMobile().substring(7, 11)
                    + (currentOrder.getIs_parcel() != 1 ? "" : parcelSuffix);
            arriveAddressView.setText(SpannableUtil.highlight(this, SpannableUtil.COLOR, R.color.app_color, arriveDesc,
                    new String[]{currentOrder.getOrigin()}));

            // The appointment time is in seconds and multiplied by 1000L. A long product stays
            // correct for seconds values near 1.7 billion, whose product with 1000 exceeds the int
            // range.
            if (currentOrder.getIs_appointment() == 0) {
                arriveTimeView.setVisibility(View.GONE);
            } else { // 预约单 显示预计到达预约地的时间
                arriveTimeView.setVisibility(View.VISIBLE);
                String arriveTimeStr = getString(R.string.please) +
                        DateUtils.formatTime(System.currentTimeMillis(), currentOrder.getAppointment_time() * 1000L, "") +
                        getString(R.string.arrive_at_the_appointed_place);
                arriveTimeView.setText(SpannableUtil.highlight(this, SpannableUtil.COLOR, R.color.app_color, arriveTimeStr,
                        new String[]{DateUtils.formatTime(System.currentTimeMillis(), currentOrder.getAppointment_time() * 1000L, "")}));
            }

            slider1Layout.setVisibility(View.VISIBLE);

            // 删除再添加以便刷新滑块
            slider1Layout.removeView(arriveStartSlider);
            slider1Layout.addView(arriveStartSlider);
            arriveStartSlider.reset();

            bottomPriceLayout.setVisibility(View.GONE);
            slider2Layout.setVisibility(View.GONE);

            if (currentOrder.getIs_parcel() == 1) {
                arriveStartText.setText(getString(R.string.arrive_freight_location));
            } else {
                arriveStartText.setText(getString(R.string.arrive_passenger_location));
            }

        } else if (currentOrder.getStroke_status() < 110 && currentOrder.getStroke_status() >= 100) {

            if (currentOrder.getIs_parcel() == 1) {
                headLayout.setTitle(getString(R.string.pickup_success));
            } else {
                headLayout.setTitle(getString(R.string.notarize_arrive));
            }

            naviButton.setVisibility(View.VISIBLE);
            String desc = getString(R.string.queren)
                    + (currentOrder.getIs_parcel() == 1 ?
                    getString(R.string.pickup_success) : (getString(R.string.end_of_number) + currentOrder.getMobile().substring(7, 11) + getString(R.string.shangche)));
            arriveAddressView.setText(SpannableUtil.highlight(this, SpannableUtil.COLOR, R.color.app_color, desc,
                    new String[]{getString(currentOrder.getIs_parcel() == 1 ? R.string.pickup_success : R.string.shangche)}));

            slider2Layout.setVisibility(View.VISIBLE);

            // 删除再添加以便刷新滑块
            slider2Layout.removeView(aboardSlider);
            slider2Layout.addView(aboardSlider);
            aboardSlider.reset();

            bottomPriceLayout.setVisibility(View.GONE);
            slider1Layout.setVisibility(View.GONE);

            if (currentOrder.getIs_parcel() == 1) {
                aboardText.setText(getString(R.string.pickup_success));
            } else {
                aboardText.setText(getString(R.string.notarize_arrive));
            }
        } else if (currentOrder.getStroke_status() < 130 && currentOrder.getStroke_status() >= 110) {
            friendshakeLayout.setVisibility(View.VISIBLE);
            friendshakeFrame.setVisibility(View.VISIBLE);
            // A friend-shake order with no destination hides the price and arrival frame, since
            // there is no end point yet.
            if (currentOrder.getIs_friendshake() == 1 && StringUtils.isEmpty(currentOrder.getDestination())) {
                friendshakeLayout.setVisibility(View.GONE);
                friendshakeFrame.setVisibility(View.GONE);
            }

            if (currentOrder.getIs_parcel() == 1) {
                headLayout.setTitle(getString(R.string.successful_delivery));
            } else {
                headLayout.setTitle(getString(R.string.arrive_destination));
            }

            String desc = getString(R.string.send) + getString(R.string.end_of_number) +
                    currentOrder.getMobile().substring(7, 11)
                    +
                    (currentOrder.getIs_parcel() != 1 ? "" : parcelSuffix)
                    + getString(R.string.to) + currentOrder.getDestination();
            arriveAddressView.setText(SpannableUtil.highlight(this, SpannableUtil.COLOR, R.color.app_color, desc,
                    new String[]{currentOrder.getDestination()}));

            slider1Layout.setVisibility(View.GONE);
            slider2Layout.setVisibility(View.GONE);
            bottomPriceLayout.setVisibility(View.VISIBLE);

            // 删除再添加以便刷新滑块
            destinationSliderLayout.removeView(destinationSlider);
            destinationSliderLayout.addView(destinationSlider);
            destinationSlider.reset();
            if (currentOrder.getIs_parcel() == 1) {
                destinationText.setText(getString(R.string.successful_delivery));
            } else {
                destinationText.setText(getString(R.string.arrive_destination));
            }
        } else if (currentOrder.getStroke_status() == 130) { // 到达目的地
            friendshakeLayout.setVisibility(View.VISIBLE);
            friendshakeFrame.setVisibility(View.VISIBLE);
            if (currentOrder.getIs_friendshake() == 1 && StringUtils.isEmpty(currentOrder.getDestination())) {
                friendshakeLayout.setVisibility(View.GONE);
                friendshakeFrame.setVisibility(View.GONE);
            }
            if (currentOrder.getIs_parcel() == 1) {
                headLayout.setTitle(getString(R.string.input_code));

                // Parcels show the recipient's number, read from the "mobile" field of
                // recipient_info.
                String rMobile = JsonUtils.getString(currentOrder.getRecipient_info(), "mobile");
                String desc = getString(R.string.xiang) + getString(R.string.end_of_number) +
                        rMobile.substring(7, 11) + getString(R.string.obtain_verification_code);
                arriveAddressView.setText(SpannableUtil.highlight(this, SpannableUtil.COLOR, R.color.app_color, desc,
                        new String[]{getString(R.string.obtain_verification_code)}));
            } else {
                headLayout.setTitle(getString(R.string.to_collection));

                String desc = getString(R.string.xiang) + getString(R.string.end_of_number) +
                        currentOrder.getMobile().substring(7, 11) +
                        getString(R.string.to_collection);
                arriveAddressView.setText(SpannableUtil.highlight(this, SpannableUtil.COLOR, R.color.app_color, desc,
                        new String[]{getString(R.string.to_collection)}));
            }

            naviButton.setVisibility(View.GONE);
            slider1Layout.setVisibility(View.VISIBLE);
            // 删除再添加以便刷新滑块
            slider1Layout.removeView(arriveStartSlider);
            slider1Layout.addView(arriveStartSlider);
            arriveStartSlider.reset();
            bottomPriceLayout.setVisibility(View.GONE);
            slider2Layout.setVisibility(View.GONE);
            if (currentOrder.getIs_parcel() == 1) {
                arriveStartText.setText(getString(R.string.input_code));
            } else {
                arriveStartText.setText(getString(R.string.to_collection));
            }
        } else if (currentOrder.getStroke_status() == 133) { // 待评价
            friendshakeLayout.setVisibility(View.VISIBLE);
            friendshakeFrame.setVisibility(View.VISIBLE);
            if (currentOrder.getIs_friendshake() == 1 && StringUtils.isEmpty(currentOrder.getDestination())) {
                friendshakeLayout.setVisibility(View.GONE);
                friendshakeFrame.setVisibility(View.GONE);
            }
            headLayout.setTitle(getString(R.string.to_evaluate));
            String strokeorDesc = getString(R.string.xiang) +
                    getString(R.string.end_of_number) + currentOrder.getMobile().substring(7, 11) +
                    getString(R.string.evaluate);
            arriveAddressView.setText(SpannableUtil.highlight(this, SpannableUtil.COLOR, R.color.app_color, strokeorDesc,
                    new String[]{getString(R.string.evaluate)}));

            naviButton.setVisibility(View.GONE);

            slider1Layout.setVisibility(View.VISIBLE);
            // 删除再添加以便刷新滑块
            slider1Layout.removeView(arriveStartSlider);
            slider1Layout.addView(arriveStartSlider);
            arriveStartSlider.reset();
            bottomPriceLayout.setVisibility(View.GONE);
            slider2Layout.setVisibility(View.GONE);
            arriveStartText.setText(getString(R.string.to_evaluate));

            // Call and chat are shown again only while order_status is below 4; chat also needs
            // "timconfig" and is_change not 1.
            if (currentOrder.getOrder_status() < 4) {
                callButton.setVisibility(View.VISIBLE);
                boolean timConfig = (Boolean) SpUtils.get(getApplicationContext(), "timconfig", false);
                chatButton.setVisibility(timConfig && currentOrder.getIs_change() != 1 ? View.VISIBLE : View.GONE);
            } else {
                callButton.setVisibility(View.GONE);
                chatButton.setVisibility(View.GONE);
            }
        } else {
            // Any other status counts as finished: the price is hidden and the destination slider
            // is greyed out and disabled.
            headLayout.setTitle(getString(R.string.finished));
            arriveAddressView.setText(getString(R.string.finished));
            naviButton.setVisibility(View.GONE);
            slider1Layout.setVisibility(View.GONE);
            slider2Layout.setVisibility(View.GONE);
            bottomPriceLayout.setVisibility(View.VISIBLE);

            priceText.setVisibility(View.GONE);
            destinationSlider.setBackgroundResource(R.color.background_gray1);
            destinationSlider.setEnabled(false);
            destinationText.setText(getString(R.string.finished));
        }

        // Before the first fix the route waits for onLocationReceived, because planning from 0,0
        // is skipped.
        if (!firstLocation) {
            refreshRoute();
        }
    }

    public AMap getAMap() {
        return aMap;
    }

    /**
     * orderStatus is ignored; the marker is always drawn in normal driving style.
     */
    public void updateCurrentLocation(LatLng latlng, int orderStatus) { // 刷新当前位置
        updateMarker(latlng, 2);
    }

    public void refreshRoute() {
        planRoute(latitude, longitude);
    }

    /**
     * Before 110, the pickup fence is replaced and the route is drawn to the origin. Otherwise,
     * when a destination is known, both fences are removed, the destination fence is added and the
     * route is drawn there. An empty destination draws nothing and leaves the fences as they are.
     */
    public void planRoute(double latitude, double longitude) {
        if (latitude == 0 && longitude == 0) {
            return;
        }

        presenter.clearRoute();
        if (currentOrder.getStroke_status() < 110) { // 画到乘客上车点的路线
            presenter.initRouteSearch();

            double lat = Double.parseDouble(currentOrder.getOrigin_lat());
            double lon = Double.parseDouble(currentOrder.getOrigin_lon());
            // 添加围栏
            GeoFenceManager.getInstance().removeFence(currentOrder.getOrder_id() + "0");
            // The radius argument is 100, and the id is the order id plus "0", which
            // GeoFenceReceiver matches.
            GeoFenceManager.getInstance().addFence(lat, lon, 100, currentOrder.getOrder_id() + "0");
            presenter.searchDriveRoute(latitude, longitude, lat, lon);

        } else if (!StringUtils.isEmpty(currentOrder.getDestination())) {
            presenter.initRouteSearch();

            double lat = Double.parseDouble(currentOrder.getDestination_lat());
            double lon = Double.parseDouble(currentOrder.getDestination_lon());
            GeoFenceManager.getInstance().removeFence(currentOrder.getOrder_id() + "0");
            GeoFenceManager.getInstance().removeFence(currentOrder.getOrder_id() + "1");
            GeoFenceManager.getInstance().addFence(lat, lon, 100, currentOrder.getOrder_id() + "1");

            // 画路线
            presenter.searchDriveRoute(latitude, longitude, lat, lon);
        }
    }

    /**
     * Formats the route result into the two labels and passes the same strings to
     * navigationHelper. Example: distance 800 gives "800.0" followed by the meter unit, and
     * distance 2500 goes through DistanceUtils.divide with the kilometer unit. Duration 150 gives
     * 2 minutes, and duration 45 gives 45 seconds because its minute count is 0.
     */
    public void updateRouteInfo(float distance, int duration) {
        LogUtils.log("distance = " + distance + " ,duration = " + duration);

        if (distanceBuilder == null) {
            distanceBuilder = new StringBuilder();
        }

        if (durationBuilder == null) {
            durationBuilder = new StringBuilder();
        }

        String distanceUnit;
        String durationUnit;

        distanceBuilder.delete(0, distanceBuilder.length());
        durationBuilder.delete(0, durationBuilder.length());

        // Distances of 1000 and up switch from meters to kilometers.
        if (distance >= 1000) {
            distanceUnit = DistanceUtils.divide(distance, 1000) + getString(R.string.kilometer);
        } else {
            distanceUnit = distance + getString(R.string.mi);
        }

        // Integer division drops the remainder, so 119 seconds shows as 1 minute.
        int min = duration / 60;

        if (min > 0) {
            durationUnit = min + getString(R.string.minute);
        } else {
            durationUnit = duration + getString(R.string.miao);
        }

        // The label names the pickup point before 110 and the end point afterwards.
        if (currentOrder.getStroke_status() < 110) {
            distanceView.setText(distanceBuilder.append(getString(R.string.distance_from_passenger_starting_point))
                    .append(distanceUnit).toString());
        } else {
            distanceView.setText(distanceBuilder.append(getString(R.string.from_the_end))
                    .append(distanceUnit).toString());
        }
        durationView.setText(durationBuilder.append(getString(R.string.is_expected_to_drive))
                .append(durationUnit).toString());

        distanceText = distanceUnit;
        durationText = durationUnit;

        navigationHelper.updateNaviInfo(distanceText, durationText);

        // Consumed once, so later route results leave the camera where the driver moved it.
        if (needsCameraFocus) {
            needsCameraFocus = false;
            navigationHelper.moveCameraTo(new LatLng(latitude, longitude));
        }
    }

    @Override
    protected ExpressbusPresenter createPresenter() {
        return new ExpressbusPresenter();
    }

    SmoothMoveMarker smoothMarker;

    /**
     * The helper's track updates are ignored; the friend-shake track comes from Redis instead.
     */
    @Override
    public void onTrackUpdated(List<LatLng> latLngList) {
    }

    LatLng lastPoint;

    /**
     * trackPoints holds every point read so far, newTrackPoints the latest batch, and trackIndex
     * the entry index the next read starts from.
     */
    List<LatLng> trackPoints = new ArrayList<>();
    List<LatLng> newTrackPoints = new ArrayList<>();
    int trackIndex = 0;

    /**
     * 获取redis中的数据
     */
    private synchronized void loadRedisTrack() { // 每次定位一个线程，依次读取
        // Runs on a worker thread for each fix and is synchronized on the activity, so reads go
        // one at a time and onDestroy's close waits for them. The client is opened once, using
        // host, port and password from preferences, with AUTH only when a password is set and
        // database index 3 selected. A non-numeric port leaves it null, and nothing is read.
        if (redisClient == null) {
            String redis_host = (String) SpUtils.get(getApplicationContext(), "redis_host", "");
            String redis_port = (String) SpUtils.get(getApplicationContext(), "redis_port", "");
            String redis_password = (String) SpUtils.get(getApplicationContext(), "redis_password", "");

            if (!TextUtils.isEmpty(redis_port) && TextUtils.isDigitsOnly(redis_port)) {
                redisClient = new Jedis(redis_host, Integer.parseInt(redis_port));
                if (!TextUtils.isEmpty(redis_password)) { // 无密码的Redis不接受AUTH
                    redisClient.auth(redis_password);
                }
                redisClient.select(3);
            }
        }

        if (redisClient != null && redisClient.isConnected()) {
            String perfix = ((String) SpUtils.get(getApplicationContext(), "redis_perfix", "")) +
                    "stroke_location_" + strokeId;

            // lrange from 0 to -1 returns the whole list, and the list's text form is parsed back
            // as a list of JedisBean entries.
            String json = redisClient.lrange(perfix, 0, -1).toString();
            if (this.trackPoints.size() >= 1) {
                lastPoint = this.trackPoints.get(this.trackPoints.size() - 1);
            }

            List<?> trackArray = JsonUtils.toList(json, new TypeToken<List<JedisBean>>() {
            }.getType());
            // Null entries are skipped in both loops.
            for (int i = trackIndex; i < trackArray.size(); i++) {
                if (trackArray.get(i) != null) {
                    this.trackPoints.add(new LatLng(((JedisBean) trackArray.get(i)).getLat(), ((JedisBean) trackArray.get(i)).getLon()));
                }
            }

            newTrackPoints.clear();
            for (int i = trackIndex; i < trackArray.size(); i++) {
                if (trackArray.get(i) != null) {
                    newTrackPoints.add(new LatLng(((JedisBean) trackArray.get(i)).getLat(), ((JedisBean) trackArray.get(i)).getLon()));
                }
            }
            LogUtils.log("" + this.trackPoints.size() + "latLngAdd--" + newTrackPoints.size());
            // Example: a first read of 5 entries from index 0 leaves 5 points and trackIndex 4. A
            // later read of 7 entries starts at 4, so newTrackPoints holds entries 4 to 6,
            // beginning at the previous end point, and trackPoints appends the same three.
            trackIndex = this.trackPoints.size() - 1;

            if (newTrackPoints.size() > 0) { // 在主线程上画
                // The copies let the UI thread draw from snapshots while the next worker thread
                // updates the lists.
                final List<LatLng> points = new ArrayList<>(this.trackPoints);
                final List<LatLng> newPoints = new ArrayList<>(newTrackPoints);
                runOnUiThread(() -> drawTrack(points, newPoints));
            }

        }
    }

    /**
     * Centers the camera at zoom 19 on the first point of the new batch and adds a polyline over
     * all points read so far. It then runs the smooth marker along only the new batch with a total
     * duration of 12. tempList must not be empty; the caller draws only when it has points.
     */
    private void drawTrack(List<LatLng> latLngList, List<LatLng> tempList) {
        lastPoint = tempList.get(0);
        if (aMap != null) {
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(lastPoint, 19, 0, 0)));
            aMap.addPolyline(new PolylineOptions().setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.grasp_trace_line1))
                    .width(30).addAll(latLngList).color(Color.BLUE));
        }
        smoothMarker.setPoints(tempList);
        smoothMarker.setTotalDuration(12);
        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.mipmap.express_bus));
        smoothMarker.startSmoothMove();

    }

    /**
     * Polls once a second until OrderStateManager reports location status 1, then sends the saved
     * location once.
     */
    private void requestLocationUpdate() { // 定时检查定位状态
        if (OrderStateManager.getInstance().getLocationStatus() == 1) {
            // 已成功获得定位，取消定时获取定位的请求
            handler.removeCallbacks(locationPollRunnable);
            sendDriverLocation();
        } else {
            // 还未获取到定位则不断请求
            if (locationPollRunnable == null) {
                locationPollRunnable = new Runnable() {
                    @Override
                    public void run() {
                        requestLocationUpdate();
                    }
                };
            }
            handler.postDelayed(locationPollRunnable, 1000);
        }
    }

    private void sendDriverLocation() {
        String latitude = (String) SpUtils.get(getApplicationContext(), "lat", "0");
        String longitude = (String) SpUtils.get(getApplicationContext(), "lon", "0");
        // Preferences hold the coordinates as text with "0" as the default; both at "0" means no
        // fix, so nothing is sent.
        if ("0".equals(latitude) && "0".equals(longitude)) {
            // 当前未拿到定位
            dismissLoading();
            ToastUtils.show(getApplicationContext(), getString(R.string.failed_to_get_current_location));
            return;
        }
        GetPriceBean requestBody = new GetPriceBean();
        GetPriceBean.ContentBean content = new GetPriceBean.ContentBean();
        content.setLat(Double.parseDouble(latitude));
        content.setLon(Double.parseDouble(longitude));
        content.setToken((String) SpUtils.get(getBaseContext(), "token", ""));
        content.setUid((Integer) SpUtils.get(getBaseContext(), "uid", 0));
        requestBody.setContent(content);
        requestBody.setMethod("DriverSocket");

        Intent intent = new Intent("cn.seldenor.jzcxdriversocket_update");
        intent.setPackage(getBaseContext().getPackageName());
        intent.putExtra("cn.seldenor.jzcxdriverGetPriceBean", requestBody);
        // A timer period of 0 is passed with the DriverSocket request.
        intent.putExtra("cn.seldenor.jzcxdrivertimer_period", 0L);
        intent.putExtra("cn.seldenor.jzcxdriverserviceType", 2);
        sendBroadcast(intent);
    }

    /**
     * Sends only while the status is 110 to 129, so distance reports stop once the destination is
     * reached. The reportedLocationTwo request carries the distance, the stored position and the
     * order id.
     */
    private void reportDistance(int distance) { // 上报当前行驶的距离
        if (currentOrder != null
                && (currentOrder.getStroke_status() >= 110 &&
                currentOrder.getStroke_status() < 130)) {
            GetPriceBean priceBean = new GetPriceBean();
            GetPriceBean.ContentBean contentBean = new GetPriceBean.ContentBean();
            contentBean.setUid((Integer) SpUtils.get(this, "uid", 0));
            contentBean.setDistance(distance);
            contentBean.setLat(latitude);
            contentBean.setLon(longitude);
            contentBean.setOrder_id(currentOrder.getOrder_id());
            contentBean.setToken((String) SpUtils.get(this, "token", ""));
            priceBean.setContent(contentBean);
            priceBean.setDeviceno((String) SpUtils.get(this, "DeviceId", ""));
            priceBean.setMethod("reportedLocationTwo");
            priceBean.setType("orderstatus");
            priceBean.setUid((Integer) SpUtils.get(this, "uid", 0));

            Intent intent = new Intent("cn.seldenor.jzcxdriversocket_update");
            intent.setPackage(getPackageName());
            intent.putExtra("cn.seldenor.jzcxdriverGetPriceBean", priceBean);
            intent.putExtra("cn.seldenor.jzcxdriverserviceType", 2);
            sendBroadcast(intent);
        }
    }

    // 确认账单
    private void openConfirmBill() {
        // Each of the three exits opens the next screen with the current order and strokeId, then
        // finishes this activity, so onDestroy releases the timer, receivers and Redis client.
        ExpressbusConfirmBillAty.start(this, currentOrder.getOrder_id(), strokeId);
        finish();
    }

    // 订单流水页面
    private void openOrderEnd() {
        ExpressbusOrderEndActivity.startActivity(this, currentOrder.getOrder_id(), strokeId);
        finish();
    }

    // 去评价
    private void openEvaluating() {
        // serviceFlag tells the evaluation screen whether an order with is_service 1 was chosen.
        ExpressbusEvaluatingAty.start(this, currentOrder, strokeId, serviceFlag);
        finish();
    }
}
