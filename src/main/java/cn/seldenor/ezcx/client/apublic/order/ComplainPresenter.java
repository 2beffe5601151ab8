/*
 * Submits a complaint about an order and notifies ComplainAty. submitComplaint sends the stored
 * uid and token with the order id, type, content, score and tip, and keeps the subscription in the
 * inherited collection.
 */
package cn.seldenor.ezcx.client.apublic.order;

import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.common.transformer.LoadingTransformer;
import cn.seldenor.ezcx.client.apublic.model.entity.BaseBean;
import cn.seldenor.ezcx.client.apublic.net.api.ApiClient;
import cn.seldenor.ezcx.client.apublic.ui.ComplainAty;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import rx.Subscriber;

public class ComplainPresenter extends BasePresenter<ComplainAty> {

    public void submitComplaint(int order_id, int type, String content, int score, String tip) {
        view.showLoading();
        // uid and token default to 0 and an empty string when not stored; the casts assume an
        // Integer and a String.
        subscriptions.add(ApiClient.getInstance().submitComplaint((int) SpUtils.get(view.getApplicationContext(), "uid", 0),
                (String) SpUtils.get(view.getApplicationContext(), "token", ""), order_id, type, content, score, tip)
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
                        // Only status 200 triggers onSubmitSuccess; other statuses end silently
                        // apart from hideLoading in onCompleted.
                        if (httpBean.getStatus() == 200) {
                            view.onSubmitSuccess();
                        }
                    }
                }));
    }
}
