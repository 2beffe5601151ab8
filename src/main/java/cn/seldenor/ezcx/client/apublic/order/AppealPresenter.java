/*
 * Sends an appeal for an order and reports the outcome to AppealAty. submitAppeal reads the stored
 * uid and token, shows loading, and keeps the request's subscription in the inherited
 * subscriptions collection.
 */
package cn.seldenor.ezcx.client.apublic.order;

import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.common.transformer.LoadingTransformer;
import cn.seldenor.ezcx.client.apublic.model.entity.BaseBean;
import cn.seldenor.ezcx.client.apublic.net.api.ApiClient;
import cn.seldenor.ezcx.client.apublic.ui.AppealAty;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import rx.Subscriber;

public class AppealPresenter extends BasePresenter<AppealAty> {

    /**
     * 提交申诉内容
     */
    public void submitAppeal(int order_id, int appeal_type, int ans, String content) {
        view.showLoading();
        // Missing preferences fall back to uid 0 and an empty token; the casts assume the stored
        // values are an Integer and a String.
        subscriptions.add(ApiClient.getInstance().submitAppeal((int) SpUtils.get(view.getApplicationContext(), "uid", 0),
                (String) SpUtils.get(view.getApplicationContext(), "token", ""), order_id, appeal_type, ans, content)
                .compose(new LoadingTransformer(view.getApplicationContext()))
                .subscribe(new Subscriber<BaseBean>() {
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
                    public void onNext(BaseBean httpBean) {
                        // Only status 200 reaches the view; any other status ends without a
                        // callback here, and hideLoading runs only from onCompleted.
                        if (httpBean.getStatus() == 200) {
                            view.onSubmitSuccess();
                        }
                    }
                }));

    }


}
