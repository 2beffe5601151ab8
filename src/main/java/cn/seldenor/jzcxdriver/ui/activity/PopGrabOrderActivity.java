/*
 * Shows one nearby order in a popup that can appear over the lock screen, and lets the driver grab
 * it. showOrder reads serviceType and the parcelable order from the Intent, both on creation and
 * in onNewIntent. It fills the title, the appointment row, the price-and-distance text, the
 * addresses and the parcel row. grabOrder sends the stored session and location together with the
 * order id. Its subscription sits in a CompositeSubscription that onDestroy unsubscribes, so a
 * late reply is dropped. Each new Intent overwrites order and serviceType, so a grab targets the
 * order shown last.
 */
package cn.seldenor.jzcxdriver.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.model.entity.OrderListBean;
import cn.seldenor.ezcx.client.apublic.utils.DateFormatUtils;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.client.apublic.utils.SpannableUtil;
import cn.seldenor.ezcx.client.apublic.utils.StringUtils;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;
import cn.seldenor.ezcx.expressbus.api.ExpressbusApi;
import cn.seldenor.ezcx.expressbus.bean.GrabOrderBean;
import cn.seldenor.ezcx.expressbus.ui.activity.ExpressbusOrderDetailActivity;
import cn.seldenor.jzcxdriver.R;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * Full-screen popup for a nearby order that the background polling found (route target
 * activity://app.PopGrabOrderActivity, extras serviceType and dataBean). Grabbing takes the order
 * into the driver's stroke and opens the trip; a failed grab shows why and leaves the popup open.
 */
public class PopGrabOrderActivity extends Activity {

    /**
     * Collects the grab request subscriptions; onDestroy unsubscribes them all at once.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private OrderListBean.DataBean.OrdersBean order;
    private int serviceType;
    private TextView titleText;
    private RelativeLayout appointmentLayout;
    private TextView appointmentTimeText;
    private TextView detailText;
    private TextView originText;
    private TextView destinationText;
    private RelativeLayout parcelLayout;
    private TextView parcelDescriptionText;
    private TextView grabButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on, turns it on, dismisses the keyguard and shows over the lock screen,
        // so an order that arrives while the phone is locked is still seen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_pop_oreder);
        titleText = (TextView) findViewById(R.id.title_text);
        appointmentLayout = (RelativeLayout) findViewById(R.id.appointment_Layout);
        appointmentTimeText = (TextView) findViewById(R.id.appointment_time);
        detailText = (TextView) findViewById(R.id.detail_text);
        originText = (TextView) findViewById(R.id.origin_text);
        destinationText = (TextView) findViewById(R.id.destination_text);
        parcelLayout = (RelativeLayout) findViewById(R.id.parcel_Layout);
        parcelDescriptionText = (TextView) findViewById(R.id.parcel_description);
        grabButton = (TextView) findViewById(R.id.grab_button);
        grabButton.setText(R.string.pop_grab_order);
        grabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grabOrder();
            }
        });
        ((ImageView) findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The order is shown only after every view has been looked up, because showOrder writes
        // into those fields.
        showOrder(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When this activity receives a new Intent while alive, the new order replaces the old one
        // and every view is refilled, including rows that are hidden again.
        showOrder(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }

    private void showOrder(Intent intent) {
        serviceType = intent.getIntExtra("serviceType", 0);
        // Every view update below dereferences order, so each Intent must carry a dataBean extra.
        order = intent.getParcelableExtra("dataBean");

        // is_appointment 0 hides the appointment row and uses the be_careful title. Any other
        // value shows the row, with the time formatted as yyyy-MM-dd HH:mm, and uses the
        // be_prepared title.
        if (order.getIs_appointment() == 0) {
            titleText.setText(getString(R.string.title_be_careful));
            appointmentLayout.setVisibility(View.GONE);
        } else {
            titleText.setText(getString(R.string.title_be_prepared));
            appointmentLayout.setVisibility(View.VISIBLE);
            appointmentTimeText.setText(DateFormatUtils.format("yyyy-MM-dd HH:mm", order.getAppointment_time()));
        }

        // The price leads for every type but the taxi (12), whose fare is metered.
        StringBuilder sb = new StringBuilder();
        // Example: serviceType 2, a non-parcel order and offer price "35" give the freightage
        // label, then 35, the yuan suffix and a line break. A parcel drops the label but keeps the
        // price.
        if (serviceType != 12) {
            if (order.getIs_parcel() == 0) {
                sb.append(getString(R.string.freightage));
            }
            sb.append(order.getOffer_price()).append(getString(R.string.yuan)).append("\n");
        }
        // Both distance strings are parsed as numbers and divided by 1000 before the km suffix, so
        // "2500" becomes 2.5 before StringUtils.formatNumber. Both fields must hold numeric text.
        sb.append(getString(R.string.distance))
                .append(StringUtils.formatNumber(Double.parseDouble(order.getDistance()) / 1000.0))
                .append(getString(R.string.km_suffix))
                .append(getString(R.string.tips_splite))
                .append(getString(R.string.empty_distance))
                .append(StringUtils.formatNumber(Double.parseDouble(order.getOffer_distance()) / 1000.0))
                .append(getString(R.string.km_suffix));
        // The thank-fee segment, after the same separator, is added only when the fee is nonzero.
        if (order.getThank_fee() != 0) {
            sb.append(getString(R.string.tips_splite)).append(getString(R.string.tips))
                    .append(order.getThank_fee()).append(getString(R.string.yuan));
        }
        if (serviceType != 12) {
            // highlight receives the offer price, the theme colour and a text size, so the price
            // in the text can be styled. The type-12 text contains no price and is set plain.
            detailText.setText(SpannableUtil.highlight(getApplicationContext(), R.color.theme_color,
                    getResources().getDimension(R.dimen.text_size_24px), sb.toString(), order.getOffer_price()));
        } else {
            detailText.setText(sb.toString());
        }

        originText.setText(order.getOrigin());
        destinationText.setText(order.getDestination());
        // is_parcel 1 shows the parcel description; any other value hides the row, so a reused
        // popup never keeps an earlier parcel's row.
        if (order.getIs_parcel() == 1) {
            parcelLayout.setVisibility(View.VISIBLE);
            parcelDescriptionText.setText(order.getParcel_description());
        } else {
            parcelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Grabs the order from where the driver is; on success opens the stroke it went to.
     */
    private void grabOrder() {
        // The button is disabled before the request so repeated taps send a single grab. Each
        // failure path enables it again, and success closes the screen instead.
        grabButton.setEnabled(false);
        // uid, token and DeviceId are the values written at login. Address, lat and lon also come
        // from SpUtils, with "0" as the fallback for each coordinate.
        subscriptions.add(ExpressbusApi.getInstance().grabOrder((int) SpUtils.get(this, "uid", 0),
                (String) SpUtils.get(this, "token", ""), order.getOrder_id(), (String) SpUtils.get(this, "DeviceId", ""),
                "", "", (String) SpUtils.get(this, "address", ""), (String) SpUtils.get(this, "lat", "0"),
                (String) SpUtils.get(this, "lon", "0"))
                .subscribe(new Subscriber<GrabOrderBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        grabButton.setEnabled(true);
                        ToastUtils.show(getApplicationContext(), getString(R.string.data_error));
                    }

                    @Override
                    public void onNext(GrabOrderBean bean) {
                        // Success needs status 200 and non-null data. The stroke id from data
                        // opens the trip detail and the popup closes. Any other answer shows
                        // error_desc and leaves the popup open for another try.
                        if (bean.getStatus() == 200 && bean.getData() != null) {
                            ExpressbusOrderDetailActivity.launch(PopGrabOrderActivity.this, bean.getData().getStroke_id());
                            finish();
                        } else {
                            grabButton.setEnabled(true);
                            ToastUtils.show(getApplicationContext(), bean.getError_desc());
                        }
                    }
                }));
    }
}
