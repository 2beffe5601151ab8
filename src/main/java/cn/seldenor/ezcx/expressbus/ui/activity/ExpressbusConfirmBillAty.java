/*
 * The screen reads its order and stroke ids from the launch extras, asks the presenter for the
 * order's price detail and shows the fare and thank fee it gets back. On confirm it parses the
 * three fee fields and hands them, with the order id, to the presenter. showPriceDetail and
 * onGatheringSubmitted take the results of those two steps, and the second one closes the screen.
 */
package cn.seldenor.ezcx.expressbus.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.base.BaseActivity;
import cn.seldenor.ezcx.client.apublic.utils.AppManager;
import cn.seldenor.ezcx.client.apublic.widget.HeadLayout;
import cn.seldenor.ezcx.expressbus.bean.PeiceDetailedBean;
import cn.seldenor.ezcx.expressbus.presenter.ConfirmBillPresenter;
import cn.seldenor.jzcxdriver.R;

/**
 * Confirm the bill at the end of a trip: the fare and thank-you fee of the order, and the road, toll
 * and parking fees the driver adds. Once sent, back to the stroke: the open trip screen is told
 * ("REQUEST_FIRM_BILL"), or opened when there is none.
 */
public class ExpressbusConfirmBillAty extends BaseActivity<ExpressbusConfirmBillAty, ConfirmBillPresenter> {

    private TextView offerPriceView;
    private TextView thankFeeView;
    private EditText roadFeeInput;
    private EditText tollFeeInput;
    private EditText parkingFeeInput;
    /**
     * Both ids come from the extras in initData, and a missing extra leaves 0.
     */
    private int orderId;
    private int strokeId;

    public static void start(Context context, int orderId, int strokeId) {
        Intent intent = new Intent(context, ExpressbusConfirmBillAty.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("strokeId", strokeId);
        // NEW_TASK lets callers start this screen from a context that is not an activity, such as
        // a service or the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expressbus_activity_confirm_bill;
    }

    @Override
    protected ConfirmBillPresenter createPresenter() {
        return new ConfirmBillPresenter();
    }

    @Override
    protected void initView() {
        ((HeadLayout) findViewById(R.id.hl_head)).setTitle(getString(R.string.trip_confirm_bill));
        offerPriceView = (TextView) findViewById(R.id.tv_offer_price);
        thankFeeView = (TextView) findViewById(R.id.tv_thank_fee);
        roadFeeInput = (EditText) findViewById(R.id.et_road_fee);
        tollFeeInput = (EditText) findViewById(R.id.et_toll_fee);
        parkingFeeInput = (EditText) findViewById(R.id.et_parking_fee);
        findViewById(R.id.tv_confirm_bill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at click time, so a blank or unreadable field is sent as 0
                // rather than blocking the submit.
                presenter.submitGathering(orderId, fee(roadFeeInput), fee(tollFeeInput), fee(parkingFeeInput));
            }
        });
    }

    @Override
    protected void initData() {
        orderId = getIntent().getIntExtra("orderId", 0);
        strokeId = getIntent().getIntExtra("strokeId", 0);
        presenter.loadPriceDetail(orderId);
    }

    public void showPriceDetail(PeiceDetailedBean.DataBean data) {
        offerPriceView.setText(getString(R.string.trip_yuan, data.getOffer_price()));
        thankFeeView.setText(getString(R.string.trip_yuan, data.getThank_fee()));
    }

    public void onGatheringSubmitted() {
        // strokeId is needed only here, to open the trip screen when none is running; otherwise
        // the running one is sent the broadcast instead of a second copy being opened.
        if (AppManager.hasActivity(ExpressbusOrderDetailActivity.class.getName())) {
            Intent intent = new Intent("REQUEST_FIRM_BILL");
            // Restricting the broadcast to this package keeps it from reaching receivers in other
            // apps.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        } else {
            ExpressbusOrderDetailActivity.launch(this, strokeId);
        }
        finish();
    }

    /** The fee typed in, 0 when none. */
    private double fee(EditText input) {
        try {
            // Trimming lets " 12.5 " parse to 12.5, while an empty field or text such as "abc"
            // throws and falls through to 0.
            return Double.parseDouble(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
