package cn.seldenor.jzcxdriver.presenter;

import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.common.transformer.LoadingTransformer;
import cn.seldenor.ezcx.client.apublic.model.entity.RecommendBean;
import cn.seldenor.ezcx.client.apublic.net.api.ApiClient;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;
import cn.seldenor.jzcxdriver.ui.activity.RecommendActivity;
import rx.Subscriber;

/**
 * 推荐客户: fetches the share info and hands it to the screen to share.
 */
public class RecommendPresenter extends BasePresenter<RecommendActivity> {

    /**
     * Asks the server for the share info; on status 200 the screen shares it, else error_desc is
     * shown. The screen shows loading until the answer is in.
     */
    public void requestShareInfo() {
        view.showLoading();
        subscriptions.add(ApiClient.getInstance().getShareInfo((int) SpUtils.get(view.getApplicationContext(), "uid", 0),
                (String) SpUtils.get(view.getApplicationContext(), "token", ""))
                .compose(new LoadingTransformer(view.getApplicationContext()))
                .subscribe(new Subscriber<RecommendBean>() {
                    @Override
                    public void onCompleted() {
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.onRequestFailed();
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(RecommendBean bean) {
                        if (bean.getStatus() == 200) {
                            view.share(bean.getData());
                        } else {
                            ToastUtils.show(view.getApplicationContext(), bean.getError_desc());
                        }
                    }
                }));
    }
}
