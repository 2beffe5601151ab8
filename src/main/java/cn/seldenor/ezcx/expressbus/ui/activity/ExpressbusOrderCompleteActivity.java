/*
 * launch passes the stroke id with NEW_TASK, so it can start from a context that is not an
 * activity. initView sets the header title, hides its back button, puts the stroke id into the
 * description text (0 when the extra is missing) and lets the continue button finish the screen.
 * No presenter is created and nothing is loaded.
 */
package cn.seldenor.ezcx.expressbus.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.base.BaseActivity;
import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.widget.HeadLayout;
import cn.seldenor.jzcxdriver.R;

/**
 * Every order of the stroke is served: says so, and goes back to taking orders.
 */
public class ExpressbusOrderCompleteActivity extends BaseActivity<ExpressbusOrderCompleteActivity, BasePresenter<ExpressbusOrderCompleteActivity>> {

    public static void launch(Context context, int strokeId) {
        Intent intent = new Intent(context, ExpressbusOrderCompleteActivity.class);
        intent.putExtra("strokeId", strokeId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expressbus_activity_order_complete;
    }

    @Override
    protected BasePresenter<ExpressbusOrderCompleteActivity> createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        HeadLayout headLayout = (HeadLayout) findViewById(R.id.hl_head);
        headLayout.setTitle(getString(R.string.trip_complete_title));
        headLayout.setBackVisibility(false);
        ((TextView) findViewById(R.id.tv_complete_desc)).setText(getString(R.string.trip_complete_desc,
                getIntent().getIntExtra("strokeId", 0)));
        // Continue only finishes this screen, so whatever lies under it in the task is shown next.
        findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
