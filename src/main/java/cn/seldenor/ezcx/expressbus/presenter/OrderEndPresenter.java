package cn.seldenor.ezcx.expressbus.presenter;

import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.common.transformer.LoadingTransformer;
import cn.seldenor.ezcx.client.apublic.model.entity.BaseBean;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;
import cn.seldenor.ezcx.expressbus.api.ExpressbusApi;
import cn.seldenor.ezcx.expressbus.ui.activity.ExpressbusOrderEndActivity;
import i.b_2;
import i.c_2;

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
        subscriptions.a(ExpressbusApi.getInstance().getTakeParcelSmsCode(uid(), token(), orderId)
                .a(new LoadingTransformer<BaseBean>(view.getApplicationContext()))
                .a(new c_2<BaseBean>() {
                    @Override
                    public void a() {
                        view.hideLoading();
                    }

                    @Override
                    public void a(Throwable throwable) {
                        view.onRequestFailed();
                        throwable.printStackTrace();
                    }

                    @Override
                    public void a(BaseBean httpBean) {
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
    private void commit(b_2<BaseBean> request, final int verifyMode) {
        view.showLoading();
        subscriptions.a(request
                .a(new LoadingTransformer<BaseBean>(view.getApplicationContext()))
                .a(new c_2<BaseBean>() {
                    @Override
                    public void a() {
                        view.hideLoading();
                    }

                    @Override
                    public void a(Throwable throwable) {
                        view.onRequestFailed();
                        throwable.printStackTrace();
                    }

                    @Override
                    public void a(BaseBean httpBean) {
                        if (httpBean.getStatus() == 200) {
                            view.jumpToAwaitEvaluate();
                        } else {
                            view.onCommitResult(verifyMode, httpBean.getError_desc());
                        }
                    }
                }));
    }
}
