/*
 * ComplainAty collects a complaint and hands it to ComplainPresenter, which calls back
 * onSubmitSuccess to close the screen. On submit the checks run in a fixed order: type, then
 * score, then content. Only the first missing item is toasted.
 */
package cn.seldenor.ezcx.client.apublic.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.R;
import cn.seldenor.ezcx.client.apublic.base.BaseActivity;
import cn.seldenor.ezcx.client.apublic.order.ComplainPresenter;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;

/**
 * The driver's complaint about the passenger of an order (extras "order_id", "stroke_id"): the
 * reason (type 1 to 3, its label sent as the tip), a score of one to five stars and what happened.
 */
public class ComplainAty extends BaseActivity<ComplainAty, ComplainPresenter> implements View.OnClickListener {

    int orderId;
    int strokeId;
    RadioGroup typeGroup;
    RatingBar scoreBar;
    EditText contentInput;

    @Override
    protected int getLayoutId() {
        return R.layout.aftersales_complain;
    }

    @Override
    protected ComplainPresenter createPresenter() {
        return new ComplainPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar(R.string.as_complain_title, "", false, 0, null);
        typeGroup = (RadioGroup) findViewById(R.id.rg_type);
        scoreBar = (RatingBar) findViewById(R.id.rb_score);
        contentInput = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing extra gives 0, which is then shown as the order number and sent with the
        // complaint.
        orderId = getIntent().getIntExtra("order_id", 0);
        strokeId = getIntent().getIntExtra("stroke_id", 0);
        ((TextView) findViewById(R.id.tv_order)).setText(getString(R.string.as_order_no, orderId));
    }

    @Override
    public void onClick(View v) {
        RadioButton checked = (RadioButton) typeGroup.findViewById(typeGroup.getCheckedRadioButtonId());
        // The cast truncates a fractional rating, so 2.5 would be sent as 2 and anything below one
        // star counts as no score.
        int score = (int) scoreBar.getRating();
        String content = contentInput.getText().toString().trim();
        if (checked == null) {
            ToastUtils.show(this, getString(R.string.as_type_empty));
        } else if (score == 0) {
            ToastUtils.show(this, getString(R.string.as_score_empty));
        } else if (content.isEmpty()) {
            ToastUtils.show(this, getString(R.string.as_content_empty));
        } else {
            // indexOfChild counts every child of the group, so the buttons' order in the layout
            // decides the type: the third child gives 3.
            presenter.submitComplaint(orderId, typeGroup.indexOfChild(checked) + 1, content, score,
                    checked.getText().toString());
        }
    }

    /** The complaint is taken: says so and closes. */
    public void onSubmitSuccess() {
        ToastUtils.show(this, getString(R.string.as_submitted));
        // No result is set, so a caller waiting for a result receives RESULT_CANCELED.
        finish();
    }
}
