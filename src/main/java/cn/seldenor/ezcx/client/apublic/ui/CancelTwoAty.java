package cn.seldenor.ezcx.client.apublic.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import cn.seldenor.ezcx.client.apublic.R;
import cn.seldenor.ezcx.client.apublic.base.BaseActivity;
import cn.seldenor.ezcx.client.apublic.model.entity.OrdersBean;
import cn.seldenor.ezcx.client.apublic.model.entity.QuxiaoBean;
import cn.seldenor.ezcx.client.apublic.order.CancelOrderPresenter;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;

/**
 * Cancels one order of the driver's stroke (extras "order_id", the order chosen at first, and
 * "stroke_id") with a reason and whose reason it is (accuracy 1 the driver's, 2 the passenger's).
 * While other orders remain the stroke goes on: cancelOrderWithReason, then the list is reloaded;
 * the last order is cancelled with cancelOrder and the screen closes. RESULT_OK tells of a cancel.
 */
public class CancelTwoAty extends BaseActivity<CancelTwoAty, CancelOrderPresenter> implements View.OnClickListener {

    int orderId;
    int strokeId;
    TextView carpoolingText;
    RadioGroup orderGroup;
    RadioGroup reasonGroup;
    EditText reasonInput;
    RadioGroup whoseGroup;

    @Override
    protected int getLayoutId() {
        return R.layout.aftersales_cancel_two;
    }

    @Override
    protected CancelOrderPresenter createPresenter() {
        return new CancelOrderPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar(R.string.as_cancel_title, "", false, 0, null);
        carpoolingText = (TextView) findViewById(R.id.tv_carpooling);
        orderGroup = (RadioGroup) findViewById(R.id.rg_orders);
        reasonGroup = (RadioGroup) findViewById(R.id.rg_reason);
        reasonInput = (EditText) findViewById(R.id.et_reason);
        whoseGroup = (RadioGroup) findViewById(R.id.rg_whose);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        orderId = getIntent().getIntExtra("order_id", 0);
        strokeId = getIntent().getIntExtra("stroke_id", 0);
        presenter.loadOrders(strokeId);
    }

    /**
     * The stroke's orders not yet cancelled, one choice each; the order chosen before (or the only
     * one) is chosen.
     */
    public void showOrders(List<OrdersBean> orders, int carpoolingSwitch) {
        carpoolingText.setText(carpoolingSwitch == 1 ? R.string.as_carpooling_on : R.string.as_carpooling_off);
        orderGroup.removeAllViews();
        for (OrdersBean order : orders) {
            if (order.getOrder_status() == 8) {
                continue;
            }
            RadioButton button = new RadioButton(this);
            button.setId(View.generateViewId());
            button.setTag(order.getOrder_id());
            button.setText(getString(R.string.as_cancel_order_item, order.getNickname(), order.getOrigin(), order.getDestination()));
            orderGroup.addView(button);
            if (order.getOrder_id() == orderId) {
                orderGroup.check(button.getId());
            }
        }
        if (orderGroup.getChildCount() == 1) {
            orderGroup.check(orderGroup.getChildAt(0).getId());
        }
    }

    @Override
    public void onClick(View v) {
        View order = orderGroup.findViewById(orderGroup.getCheckedRadioButtonId());
        RadioButton reasonButton = (RadioButton) reasonGroup.findViewById(reasonGroup.getCheckedRadioButtonId());
        String reason = reasonInput.getText().toString().trim();
        if (reason.isEmpty() && reasonButton != null) {
            reason = reasonButton.getText().toString();
        }
        int accuracy = whoseGroup.indexOfChild(whoseGroup.findViewById(whoseGroup.getCheckedRadioButtonId())) + 1;
        if (order == null) {
            ToastUtils.show(this, getString(R.string.as_order_empty));
        } else if (reason.isEmpty()) {
            ToastUtils.show(this, getString(R.string.as_type_empty));
        } else if (accuracy == 0) {
            ToastUtils.show(this, getString(R.string.as_whose_empty));
        } else {
            orderId = (Integer) order.getTag();
            if (orderGroup.getChildCount() > 1) {
                presenter.cancelOrderWithReason(orderId, reason, accuracy);
            } else {
                presenter.cancelOrder(orderId, reason, accuracy);
            }
        }
    }

    /** The stroke's last order is cancelled: closes. */
    public void onCancelResult(QuxiaoBean.DataBean data) {
        ToastUtils.show(this, getString(R.string.as_cancelled));
        setResult(RESULT_OK);
        finish();
    }

    /** One order of several is cancelled: says so as fits whose reason it was and shows the rest. */
    public void onCancelConfirmed(int accuracy) {
        ToastUtils.show(this, getString(accuracy == 1 ? R.string.as_cancelled_mine : R.string.as_cancelled_passengers));
        setResult(RESULT_OK);
        presenter.loadOrders(strokeId);
    }
}
