/*
 * Lets a driver share a referral link. The share button, bound through ButterKnife, asks
 * RecommendPresenter for the share info; share then builds the link from share_url, "/" and the
 * stored uid and passes title, content and link to ShareUtils. onActivityResult also forwards
 * results to UMShareAPI so the sharing flow can finish.
 */
package cn.seldenor.jzcxdriver.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.seldenor.ezcx.client.apublic.base.BaseActivity;
import cn.seldenor.ezcx.client.apublic.model.entity.RecommendBean;
import cn.seldenor.ezcx.client.apublic.utils.ShareUtils;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.jzcxdriver.presenter.RecommendPresenter;

import com.umeng.socialize.UMShareAPI;

/**
 * 司机推荐客户
 */

public class RecommendActivity extends BaseActivity<RecommendActivity, RecommendPresenter> {

    @Bind(R.id.recommend_btn_share)
    Button recommendBtnShare;

    /**
     * 分享信息
     *
     * @param data
     */
    public void share(RecommendBean.DataBean data) {
        // uid falls back to 0 when none is stored, so the link then ends in "/0"; with share_url
        // "base" and uid 57 it becomes "base/57".
        Object uid = SpUtils.get(RecommendActivity.this, "uid", 0);
        String url = data.getShare_url() + "/" + uid;
        ShareUtils.share(RecommendActivity.this, data.getShare_title(), data.getShare_content(), url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results also go to UMShareAPI, which needs them to complete the share it started.
        super.onActivityResult(requestCode, resultCode, data);
        /*友盟*/
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @OnClick(R.id.recommend_btn_share)
    public void onClick(View view) {
        // Only the share button is routed here; its tap asks the presenter to request share info
        // rather than sharing directly.
        switch (view.getId()) {
            case R.id.recommend_btn_share:
                presenter.requestShareInfo();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills recommendBtnShare and hooks up its click through the view binder; onClick depends
        // on this binding.
        ButterKnife.bind(this);
      initTitleBar(R.string.recommend_customers_title, "", false, 0, null);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected RecommendPresenter createPresenter() {
        // A new presenter is created for this activity, and onClick calls it through the presenter
        // field.
        return new RecommendPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend;

    }

}
