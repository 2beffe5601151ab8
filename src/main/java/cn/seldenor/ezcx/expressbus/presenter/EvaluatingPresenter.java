/*
 * Two requests for the rating screen: loadOrder fetches the stroke's passenger orders through the
 * shared ApiClient, and commitEvaluate posts the driver's rating through ExpressbusApi. Each calls
 * view.showLoading first, composes LoadingTransformer with the application context, and hides
 * loading in onCompleted. Rx calls onCompleted after onNext on a normal finish but not after
 * onError. Status 200 is the success case, other statuses toast error_desc, and transport errors
 * go to view.onRequestFailed with the stack trace printed.
 */
package cn.seldenor.ezcx.expressbus.presenter;

import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.common.transformer.LoadingTransformer;
import cn.seldenor.ezcx.client.apublic.model.entity.BaseBean;
import cn.seldenor.ezcx.client.apublic.model.entity.PassengerListBean;
import cn.seldenor.ezcx.client.apublic.net.api.ApiClient;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;
import cn.seldenor.ezcx.expressbus.api.ExpressbusApi;
import cn.seldenor.ezcx.expressbus.ui.activity.ExpressbusEvaluatingAty;
import rx.Subscriber;

/**
 * The driver's rating of a passenger.
 */
public class EvaluatingPresenter extends BasePresenter<ExpressbusEvaluatingAty> {

    /** Loads the stroke's orders when the screen was opened without one. */
    public void loadOrder(int strokeId) {
        view.showLoading();
        subscriptions.add(ApiClient.getInstance().getPassengerList(uid(), token(), strokeId)
                .compose(new LoadingTransformer<PassengerListBean>(view.getApplicationContext()))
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
                            // The whole orders list is handed over, and picking the passenger to
                            // rate is left to the view.
                            view.onOrdersLoaded(httpBean.getData().getOrders());
                        } else {
                            ToastUtils.show(view.getApplicationContext(), httpBean.getError_desc());
                        }
                    }
                }));
    }

    /**
     * Sends the rating as the driver (is_driver 1): stars 1 to 5, the remark and the chosen labels
     * joined with commas; on status 200 the view opens the finish page.
     */
    public void commitEvaluate(int orderId, int stars, String remark, String labels) {
        view.showLoading();
        // The fourth argument, 1, marks the rater as the driver. Stars, remark and labels are
        // passed through unchecked, so any check of the 1-to-5 range is up to the caller.
        subscriptions.add(ExpressbusApi.getInstance().submitComment(uid(), token(), orderId, 1, stars, remark, labels)
                .compose(new LoadingTransformer<BaseBean>(view.getApplicationContext()))
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        // This also runs after a non-200 toast, because the stream still finishes
                        // normally, so loading is cleared after both branches of onNext.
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
                            view.jumpToFinishPage();
                        } else {
                            ToastUtils.show(view.getApplicationContext(), httpBean.getError_desc());
                        }
                    }
                }));
    }
}
