/*
 * Collects the appeal form and hands it to AppealPresenter. initView finds the views, initData
 * reads the order from the Intent and shows its number, and a click on submit checks the form
 * before sending. onSubmitSuccess is the way back once the appeal is taken.
 */
package cn.seldenor.ezcx.client.apublic.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.R;
import cn.seldenor.ezcx.client.apublic.base.BaseActivity;
import cn.seldenor.ezcx.client.apublic.order.AppealPresenter;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;

/**
 * The driver's appeal about an order (extras "order_id", "stroke_id"): the reason (appeal type 1 to
 * 4), whether the passenger answered his call (ans 1 or 0) and what happened.
 */
public class AppealAty extends BaseActivity<AppealAty, AppealPresenter> implements View.OnClickListener {

    int orderId;
    int strokeId;
    RadioGroup typeGroup;
    CheckBox ansBox;
    EditText contentInput;

    @Override
    protected int getLayoutId() {
        return R.layout.aftersales_appeal;
    }

    @Override
    protected AppealPresenter createPresenter() {
        return new AppealPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar(R.string.as_appeal_title, "", false, 0, null);
        typeGroup = (RadioGroup) findViewById(R.id.rg_type);
        ansBox = (CheckBox) findViewById(R.id.cb_ans);
        contentInput = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing extra gives 0, which is then shown and sent as the order id.
        orderId = getIntent().getIntExtra("order_id", 0);
        strokeId = getIntent().getIntExtra("stroke_id", 0);
        ((TextView) findViewById(R.id.tv_order)).setText(getString(R.string.as_order_no, orderId));
    }

    @Override
    public void onClick(View v) {
        // The type is the checked button's position plus one, e.g. the third button gives 3. With
        // none checked, findViewById gets -1 and returns null, indexOfChild finds no match and
        // gives -1, and type is 0. Reordering the buttons in the layout changes the codes sent.
        int type = typeGroup.indexOfChild(typeGroup.findViewById(typeGroup.getCheckedRadioButtonId())) + 1;
        String content = contentInput.getText().toString().trim();
        if (type == 0) {
            ToastUtils.show(this, getString(R.string.as_type_empty));
        } else if (content.isEmpty()) {
            ToastUtils.show(this, getString(R.string.as_content_empty));
        } else {
            // Only reached with a type and non-empty trimmed text; the checkbox becomes ans 1 when
            // checked and 0 otherwise.
            presenter.submitAppeal(orderId, type, ansBox.isChecked() ? 1 : 0, content);
        }
    }

    /** The appeal is taken: says so and closes. */
    public void onSubmitSuccess() {
        ToastUtils.show(this, getString(R.string.as_submitted));
        finish();
    }
}
