/*
 * Loads the orders of a finished stroke for its track screen: view.showLoading, then the passenger
 * list request through ApiClient, composed with LoadingTransformer on the application context.
 * Status 200 hands the orders to onOrderLoaded, other statuses toast error_desc, and transport
 * errors call onRequestFailed.
 */
package cn.seldenor.ezcx.expressbus.presenter;

import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.common.transformer.LoadingTransformer;
import cn.seldenor.ezcx.client.apublic.model.entity.PassengerListBean;
import cn.seldenor.ezcx.client.apublic.net.api.ApiClient;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;
import cn.seldenor.ezcx.expressbus.ui.activity.ExpressbusOrderFinishActivity;
import rx.Subscriber;

/**
 * The finished stroke whose track the screen draws.
 */
public class OrderFinishPresenter extends BasePresenter<ExpressbusOrderFinishActivity> {

    /** Loads the stroke's orders; on status 200 they go to onOrderLoaded. */
    public void loadOrder(int strokeId) {
        view.showLoading();
        subscriptions.add(ApiClient.getInstance().getPassengerList(uid(), token(), strokeId)
                .compose(new LoadingTransformer<PassengerListBean>(view.getApplicationContext()))
                .subscribe(new Subscriber<PassengerListBean>() {
                    @Override
                    public void onCompleted() {
                        // Rx calls onCompleted only on a normal finish, so hideLoading runs after
                        // both branches of onNext but not after onError.
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.onRequestFailed();
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(PassengerListBean httpBean) {
                        if (httpBean.getStatus() == 200) {
                            view.onOrderLoaded(httpBean.getData().getOrders());
                        } else {
                            ToastUtils.show(view.getApplicationContext(), httpBean.getError_desc());
                        }
                    }
                }));
    }
}
