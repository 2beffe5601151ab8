package cn.seldenor.ezcx.expressbus.presenter;

import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.common.transformer.LoadingTransformer;
import cn.seldenor.ezcx.client.apublic.model.entity.BaseBean;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;
import cn.seldenor.ezcx.expressbus.api.ExpressbusApi;
import cn.seldenor.ezcx.expressbus.ui.activity.ExpressbusOrderEndActivity;
import rx.Observable;
import rx.Subscriber;

/**
 * The end of a parcel order: the recipient's pickup code (mode 1) or the courier's tracking number
 * (mode 2) hands the parcel over.
 */
public class OrderEndPresenter extends BasePresenter<ExpressbusOrderEndActivity> {

    /**
     * Has the server text the recipient the pickup code; on status 200 the view shows its hint.
     */
    public void obtainCode(int orderId) {
        view.showLoading();
        subscriptions.add(ExpressbusApi.getInstance().getTakeParcelSmsCode(uid(), token(), orderId)
                .compose(new LoadingTransformer<BaseBean>(view.getApplicationContext()))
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
                            view.showCodeHint();
                        } else {
                            ToastUtils.show(view.getApplicationContext(), httpBean.getError_desc());
                        }
                    }
                }));
    }

    /** Hands the parcel over with the pickup code, at the driver's position. */
    public void verifyCode(int orderId, double lat, double lon, String address, String code) {
        commit(ExpressbusApi.getInstance().receiveParcel(uid(), token(), orderId, lat, lon, address, code), 1);
    }

    /** Forwards the parcel under the courier's tracking number. */
    public void commitTrackingNumber(int orderId, String number) {
        commit(ExpressbusApi.getInstance().forwardParcel(uid(), token(), orderId, number), 2);
    }

    /**
     * Status 200 goes on to the evaluation; otherwise the view shows error_desc and clears the
     * input of verifyMode.
     */
    private void commit(Observable<BaseBean> request, final int verifyMode) {
        view.showLoading();
        subscriptions.add(request
                .compose(new LoadingTransformer<BaseBean>(view.getApplicationContext()))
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
                            view.jumpToAwaitEvaluate();
                        } else {
                            view.onCommitResult(verifyMode, httpBean.getError_desc());
                        }
                    }
                }));
    }
}
