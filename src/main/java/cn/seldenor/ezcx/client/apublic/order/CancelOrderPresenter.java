/*
 * Drives the cancellation screen with three independent requests. cancelOrder and
 * cancelOrderWithReason send the order id, reason and accuracy with the stored uid and token, and
 * loadOrders fetches one page of passenger orders. Each request shows loading, passes its
 * observable through LoadingTransformer and keeps the subscription in the inherited collection.
 * Only cancelOrder and cancelOrderWithReason are limited to passing status-200 results to the
 * view; loadOrders also handles other statuses.
 */
package cn.seldenor.ezcx.client.apublic.order;

import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.common.transformer.LoadingTransformer;
import cn.seldenor.ezcx.client.apublic.model.entity.BaseBean;
import cn.seldenor.ezcx.client.apublic.model.entity.PassengerListBean;
import cn.seldenor.ezcx.client.apublic.model.entity.QuxiaoBean;
import cn.seldenor.ezcx.client.apublic.net.api.ApiClient;
import cn.seldenor.ezcx.client.apublic.ui.CancelTwoAty;
import cn.seldenor.ezcx.client.apublic.utils.LogUtils;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;
import rx.Subscriber;

public class CancelOrderPresenter extends BasePresenter<CancelTwoAty> {

    public void cancelOrder(int orderId, String reason, int accuracy) {
        view.showLoading();
        LogUtils.log("orderId = " + orderId + " ,reason = " + reason);
        // The fixed value 1 goes in the argument slot after orderId; uid and token default to 0
        // and an empty string when not stored.
        subscriptions.add(ApiClient.getInstance().cancelOrder((int) SpUtils.get(view.getApplicationContext(), "uid", 0),
                (String) SpUtils.get(view.getApplicationContext(), "token", ""), orderId, 1, reason, accuracy)
                .compose(new LoadingTransformer(view.getApplicationContext()))
                .subscribe(new Subscriber<QuxiaoBean>() {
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
                    public void onNext(QuxiaoBean httpBean) {
                        if (httpBean.getStatus() == 200) {
                            // The response's data object is passed to the view as is, with no null
                            // check here.
                            view.onCancelResult(httpBean.getData());
                        }
                    }
                }));

    }

    public void loadOrders(int page) {
        view.showLoading();
        // Reads preferences with the activity itself as context, while the other two methods use
        // the application context.
        subscriptions.add(ApiClient.getInstance().getPassengerList((int) SpUtils.get(view, "uid", 0),
                (String) SpUtils.get(view, "token", ""), page)
                .compose(new LoadingTransformer(view.getApplicationContext()))
                .subscribe(new Subscriber<PassengerListBean>() {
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
                    public void onNext(PassengerListBean httpBean) {
                        if (httpBean.getStatus() == 200) {
                            // A status-200 response must carry data, since getData() is
                            // dereferenced for both the orders and the carpooling switch.
                            view.showOrders(httpBean.getData().getOrders(), httpBean.getData().getCarpooling_switch());
                        } else {
                            // Other statuses show the server's error_desc as a toast, and the view
                            // gets no other callback.
                            ToastUtils.show(view.getApplicationContext(), httpBean.getError_desc());
                        }
                    }
                }));

    }

    public void cancelOrderWithReason(int orderId, String reason, int accuracy) {
        view.showLoading();
        LogUtils.log("orderId = " + orderId + " ,reason = " + reason);
        // Same request shape as cancelOrder, but the result is a plain BaseBean with no data.
        subscriptions.add(ApiClient.getInstance().cancelOrderWithReason((int) SpUtils.get(view.getApplicationContext(), "uid", 0),
                (String) SpUtils.get(view.getApplicationContext(), "token", ""), orderId, 1, reason, accuracy)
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
                        if (httpBean.getStatus() == 200) {
                            // accuracy is the method argument captured by the anonymous
                            // subscriber, so the view receives the value the caller sent, not one
                            // from the response.
                            view.onCancelConfirmed(accuracy);
                        }
                    }
                }));

    }
}
