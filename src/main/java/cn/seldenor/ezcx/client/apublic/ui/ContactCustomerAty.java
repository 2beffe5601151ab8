/*
 * ContactCustomerAty fills the case number from the order extra when there is one. On submit it
 * checks the name, the number and the problem in that order, and toasts the first one that is
 * blank. ContactCustomerPresenter sends the message and calls onSubmitSuccess, which toasts and
 * closes.
 */
package cn.seldenor.ezcx.client.apublic.ui;

import android.view.View;
import android.widget.EditText;

import cn.seldenor.ezcx.client.apublic.R;
import cn.seldenor.ezcx.client.apublic.base.BaseActivity;
import cn.seldenor.ezcx.client.apublic.order.ContactCustomerPresenter;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;

/**
 * A message to customer service: the driver's name, a number to find the case by (the order of
 * the "order_id" extra when there is one) and the problem.
 */
public class ContactCustomerAty extends BaseActivity<ContactCustomerAty, ContactCustomerPresenter> implements View.OnClickListener {

    int orderId;
    int strokeId;
    EditText nameInput;
    EditText numberInput;
    EditText contentInput;

    @Override
    protected int getLayoutId() {
        return R.layout.aftersales_contact_customer;
    }

    @Override
    protected ContactCustomerPresenter createPresenter() {
        return new ContactCustomerPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar(R.string.as_contact_title, "", false, 0, null);
        nameInput = (EditText) findViewById(R.id.et_name);
        numberInput = (EditText) findViewById(R.id.et_number);
        contentInput = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        orderId = getIntent().getIntExtra("order_id", 0);
        strokeId = getIntent().getIntExtra("stroke_id", 0);
        // A missing extra reads as 0, so with no order the number field stays empty for the driver
        // to fill in.
        if (orderId != 0) {
            numberInput.setText(String.valueOf(orderId));
        }
    }

    @Override
    public void onClick(View v) {
        // Trimming makes input of only spaces count as empty.
        String name = nameInput.getText().toString().trim();
        String number = numberInput.getText().toString().trim();
        String content = contentInput.getText().toString().trim();
        if (name.isEmpty()) {
            ToastUtils.show(this, getString(R.string.as_name_empty));
        } else if (number.isEmpty()) {
            ToastUtils.show(this, getString(R.string.as_number_empty));
        } else if (content.isEmpty()) {
            ToastUtils.show(this, getString(R.string.as_content_empty));
        } else {
            // The number is sent as typed, so the driver may replace the filled-in order id with
            // any other text.
            presenter.contactCustomer(name, number, content);
        }
    }

    /** The message is sent: says so and closes. */
    public void onSubmitSuccess() {
        ToastUtils.show(this, getString(R.string.as_submitted));
        // The screen closes without setResult, so a caller waiting for a result receives
        // RESULT_CANCELED.
        finish();
    }
}
