/*
 * Shows an incoming order as a pop-up that turns the screen on and shows over the lock screen,
 * then fills it with the loaded order. onCreate binds the views once and passes the launching
 * intent to handleIntent; onNewIntent sends a later intent down the same path when this instance
 * is reused. handleIntent reads strokeId, orderId and serviceType, cancels any running countdown
 * and asks OrderPresenter to load the order using the position saved under "lat"/"lon". showOrder
 * then renders an OrdersBean: title, detail text, addresses, parcel block, button actions and a
 * spoken summary passed to ContextUtils.announce. onDestroy detaches the presenter and cancels the
 * timer.
 */
package cn.seldenor.jzcxdriver.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.model.entity.OrdersBean;
import cn.seldenor.ezcx.client.apublic.utils.AppManager;
import cn.seldenor.ezcx.client.apublic.utils.ContextUtils;
import cn.seldenor.ezcx.client.apublic.utils.DateFormatUtils;
import cn.seldenor.ezcx.client.apublic.utils.LogUtils;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.client.apublic.utils.SpannableUtil;
import cn.seldenor.ezcx.client.apublic.utils.StringUtils;
import cn.seldenor.ezcx.expressbus.ui.activity.ExpressbusOrderDetailActivity;
import cn.seldenor.ezcx.expressbus.ui.activity.ExpressbusStrokeOrderActivity;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.jzcxdriver.presenter.OrderPresenter;

public class PopOrderActivity extends Activity {

    /**
     * Built anew by every showOrder call but started only for friendshake orders; handleIntent and
     * onDestroy cancel and null it so a previous order's countdown cannot open the detail screen.
     */
    private CountDownTimer countDownTimer;
    private TextView originText;
    private RelativeLayout appointmentLayout;
    private TextView appointmentTimeText;
    private TextView titleText;
    private TextView detailText;
    /**
     * Created lazily in handleIntent from the application context and reused across intents; it is
     * used only to announce the summary at the end of showOrder.
     */
    protected ContextUtils popupView;
    private TextView grabButton;
    private ImageView closeButton;
    /**
     * Overwritten by each intent and read by the timer and the grab button when they fire, so both
     * act on the latest intent rather than the one current when they were set up.
     */
    private int serviceType;
    private int strokeId;
    private OrderPresenter presenter;
    /**
     * Reused twice per showOrder, first for the detail text and then for the spoken summary, and
     * emptied before each use.
     */
    private StringBuilder sb;
    private TextView destinationText;
    private RelativeLayout parcelLayout;
    private TextView parcelDescriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 点亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_pop_oreder);
        // Views must be bound before handleIntent, because the order it loads is written into them
        // by showOrder.
        bindViews();

        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching keeps the presenter from calling back into a destroyed activity; cancelling
        // the timer stops onFinish from launching the detail screen after the pop-up is gone.
        if (presenter != null) {
            presenter.detachView();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reached when this activity instance is reused; the same presenter and announcer are
        // kept, but the order is loaded again for the new extras.
        super.onNewIntent(intent);
        LogUtils.log();
        // 更新界面数据
        handleIntent(intent);
    }

    private void bindViews() {
        appointmentTimeText = (TextView) findViewById(R.id.appointment_time);
        originText = (TextView) findViewById(R.id.origin_text);
        destinationText = (TextView) findViewById(R.id.destination_text);

        titleText = (TextView) findViewById(R.id.title_text);
        detailText = (TextView) findViewById(R.id.detail_text);
        appointmentLayout = (RelativeLayout) findViewById(R.id.appointment_Layout);
        grabButton = (TextView) findViewById(R.id.grab_button);
        closeButton = (ImageView) findViewById(R.id.close);
        parcelLayout = (RelativeLayout) findViewById(R.id.parcel_Layout);
        parcelDescriptionText = (TextView) findViewById(R.id.parcel_description);
    }

    /**
     * Both presenter and popupView are created only on the first call, so repeated intents reuse
     * them instead of attaching another presenter.
     */
    protected void handleIntent(Intent intent) {
        // 数据初始化
        if (popupView == null) {
            popupView = ContextUtils.getInstance(getApplicationContext());
        }

        if (presenter == null) {
            presenter = new OrderPresenter();
            presenter.attachView(this);
        }

        // Cancelled before the new load so a countdown from the previously shown order cannot fire
        // while the next one is loading.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Missing extras read as 0 for strokeId, orderId and serviceType alike.
        strokeId = intent.getIntExtra("strokeId", 0);
        int orderId = intent.getIntExtra("orderId", 0);
        LogUtils.log("orderId--1--" + orderId);
        serviceType = intent.getIntExtra("serviceType", 0);

        // 经纬度信息
        double lat = Double.parseDouble((String) SpUtils.get(getApplicationContext(), "lat", "0"));
        // Stored coordinates are strings; the "0" default parses to 0.0, while a stored value that
        // is not a number makes parseDouble throw NumberFormatException.
        double lon = Double.parseDouble((String) SpUtils.get(getApplicationContext(), "lon", "0"));
        presenter.loadOrder(strokeId, serviceType, lat, lon, orderId);
    }

    /**
     * 在界面上显示订单信息
     */
    public void showOrder(OrdersBean ordersBean, final int orderId) {
        // Counts 12 s in 1 s ticks; each tick shows the wait label and the whole seconds left,
        // truncated by integer division (11500 ms shows "11s"); on finish the detail screen for
        // strokeId opens.
        countDownTimer = new CountDownTimer(12 * 1000, 1000) {

            @Override
            public void onFinish() {
                ExpressbusOrderDetailActivity.launch(PopOrderActivity.this, strokeId);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                grabButton.setText(getString(R.string.wait) + "\n" + millisUntilFinished / 1000 + "s");
            }
        };

        // Friendshake orders take the car-pool title and never show the appointment row; otherwise
        // is_appointment 0 marks an instant order and any other value shows the appointment row.
        if (ordersBean.getIs_friendshake() == 1) {
            titleText.setText(getString(R.string.title_car_pool));
            appointmentLayout.setVisibility(View.GONE); // 预约时间
            grabButton.setText(getString(R.string.title_car_pool_bottom));
        } else {
            if (ordersBean.getIs_appointment() == 0) {// 即时单
                titleText.setText(getString(R.string.title_be_careful));
                appointmentLayout.setVisibility(View.GONE); // 预约时间
                grabButton.setText(getString(R.string.wait));
            } else {
                titleText.setText(getString(R.string.title_be_prepared));
                appointmentLayout.setVisibility(View.VISIBLE);
                grabButton.setText(getString(R.string.title_car_pool_bottom));
            }
        }

        if (sb == null) {
            sb = new StringBuilder();
        }
        sb.delete(0, sb.length());

        // Distance is divided by 1000.0 before the km suffix, so 2500 becomes 2.5; the highlighted
        // span is the same distance phrase rebuilt, so it matches text inside sb.
        if (ordersBean.getIs_friendshake() == 1) {
            sb.append(getString(R.string.distance))
                    .append(StringUtils.formatNumber(ordersBean.getDistance() / 1000.0))
                    .append(getString(R.string.km_suffix))
                    .append("\n")
                    .append(getString(R.string.cost));
            detailText.setText(SpannableUtil.highlight(getApplicationContext(),
                    R.color.remain_deposit,
                    getResources().getDimension(R.dimen.text_size_24px),
                    sb.toString(),
                    getString(R.string.distance) + StringUtils.formatNumber(ordersBean.getDistance() / 1000.0) +
                            getString(R.string.km_suffix)));
        } else {
            // Types 2, 3 and 4 show the offered price and highlight it, type 12 shows only
            // distances, and any other type leaves detailText as it was for the previous order.
            switch (serviceType) {
                case 2:
                case 3:
                case 4:
                    // The freight label is prefixed only to non-parcel orders; parcel orders start
                    // directly with the price.
                    if (ordersBean.getIs_parcel() == 0) {
                        sb.append((getString(R.string.freightage)));
                    }
                    sb.append(ordersBean.getOffer_price())
                            .append(getString(R.string.yuan))
                            .append("\n")
                            .append(getString(R.string.distance))
                            .append(StringUtils.formatNumber(ordersBean.getDistance() / 1000.0))
                            .append(getString(R.string.km_suffix))
                            .append(getString(R.string.tips_splite))
                            .append(getString(R.string.empty_distance))
                            .append(StringUtils.formatNumber(ordersBean.getOffer_distance() / 1000))
                            .append(getString(R.string.km_suffix));
                    // The tip segment is appended only for a nonzero thank fee, so an order
                    // without one ends after the empty-run distance.
                    if (ordersBean.getThank_fee() != 0) {// 有小费
                        sb.append(getString(R.string.tips_splite))
                                .append(getString(R.string.tips))
                                .append(ordersBean.getThank_fee())
                                .append(getString(R.string.yuan));
                    }
                    // The span to highlight is the price turned into text, which is also the start
                    // of the price part already appended to sb.
                    detailText.setText(SpannableUtil.highlight(getApplicationContext(),
                            R.color.theme_color,
                            getResources().getDimension(R.dimen.text_size_24px),
                            sb.toString(),
                            ordersBean.getOffer_price() + ""));
                    break;
                case 12:

                    sb.append(getString(R.string.distance))
                            .append(StringUtils.formatNumber(ordersBean.getDistance() / 1000.0))
                            .append(getString(R.string.km_suffix))
                            .append(getString(R.string.tips_splite))
                            .append(getString(R.string.empty_distance))
                            .append(StringUtils.formatNumber(ordersBean.getOffer_distance() / 1000))
                            .append(getString(R.string.km_suffix));
                    if (ordersBean.getThank_fee() != 0) {
                        sb.append(getString(R.string.tips_splite)).append(getString(R.string.tips))
                                .append(ordersBean.getThank_fee())
                                .append(getString(R.string.yuan));
                    }

                    // Type 12 text is set as plain text with no highlight.
                    detailText.setText(sb.toString());
                    break;
                default:
                    break;
            }
        }

        // Appointment time is formatted for every order, even when its row was hidden above.
        appointmentTimeText.setText(DateFormatUtils.format("yyyy-MM-dd HH:mm", ordersBean.getAppointment_time() + ""));
        originText.setText(ordersBean.getOrigin());

        // Only friendshake orders hide the destination and start the countdown; other orders stay
        // on screen until a button closes them.
        if (ordersBean.getIs_friendshake() == 1) {
            destinationText.setText("... ...");
            countDownTimer.start();
        } else {
            destinationText.setText(ordersBean.getDestination());
        }

        if(ordersBean.getIs_parcel() == 1){
            parcelLayout.setVisibility(View.VISIBLE);
            parcelDescriptionText.setText(ordersBean.getParcel_description());
        }else{
            parcelLayout.setVisibility(View.GONE);
        }

        // Listener is replaced on each showOrder. For service type 2 it opens the stroke order
        // screen when both the detail and stroke screens are already in AppManager, otherwise the
        // detail screen; every type then closes the pop-up.
        grabButton.setOnClickListener(v -> {
            if(serviceType == 2){
                if(AppManager.hasActivity(ExpressbusOrderDetailActivity.class.getName()) && AppManager.hasActivity(ExpressbusStrokeOrderActivity.class.getName())){
                    ExpressbusStrokeOrderActivity.start(PopOrderActivity.this,strokeId, 1);
                }else{
                    ExpressbusOrderDetailActivity.launch(PopOrderActivity.this, strokeId);
                }
            }
            finish();
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // sb is reused here for the text that is spoken aloud.
        sb.delete(0, sb.length());
        if(ordersBean.getIs_friendshake() == 1){
            sb.append(getString(R.string.prompt_go_out))
                    .append(getString(R.string.title_car_pool))
                    .append(getString(R.string.tips_splite))
                    .append(getString(R.string.depart_from))
                    .append(ordersBean.getOrigin())
                    .append(getString(R.string.nearby))
                    .append(getString(R.string.distance_apart))
                    .append(StringUtils.formatNumber(ordersBean.getDistance() / 1000.0))
                    .append(getString(R.string.km_suffix));
        }else{
            String orderType;
            // Parcel takes precedence over the instant/appointment label, so a parcel appointment
            // is announced as a parcel order.
            if(ordersBean.getIs_parcel() == 1){
                orderType = getString(R.string.parcel);
            }else{
                if(ordersBean.getIs_appointment() == 0){
                    orderType = getString(R.string.instant);
                }else{
                    orderType = getString(R.string.appointment);
                }
            }
            sb.append(getString(R.string.prompt_go_out)).append(orderType).append(getString(R.string.order))
                    .append(getString(R.string.tips_splite))
                    .append(getString(R.string.depart_from)).append(ordersBean.getOrigin())
                    .append(getString(R.string.tips_splite)).append(getString(R.string.en_route_to)).append(ordersBean.getDestination())
                    .append(getString(R.string.distance_apart)).append(StringUtils.formatNumber(ordersBean.getDistance() / 1000.0)).append(getString(R.string.km_suffix));
        }
        // Announcement happens after all views are set, using the summary just built in sb.
        popupView.announce(sb.toString());
    }
}
