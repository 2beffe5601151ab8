package cn.seldenor.jzcxdriver.ui.activity;

import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.base.BaseActivity;
import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.jzcxdriver.R;

/**
 * The route target activity://app.AboutAty: the agreement named by the int extra "type"
 * (TYPE_VEHICLE_OWNER, the vehicle owner's agreement of the certification form); any other type
 * shows the about page's title with no text.
 */
public class AboutAty extends BaseActivity<AboutAty, BasePresenter<AboutAty>> {

    public static final int TYPE_VEHICLE_OWNER = 26;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_about;
    }

    @Override
    protected BasePresenter<AboutAty> createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        boolean ownerAgreement = getIntent().getIntExtra("type", 0) == TYPE_VEHICLE_OWNER;
        initTitleBar(ownerAgreement ? R.string.agreement_title : R.string.about, "", false, 0, null);
        ((TextView) findViewById(R.id.about_text)).setText(ownerAgreement ? getString(R.string.agreement_vehicle_owner) : "");
    }
}
