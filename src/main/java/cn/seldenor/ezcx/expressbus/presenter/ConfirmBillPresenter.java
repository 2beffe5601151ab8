/*
 * Fetches an order's price detail and submits the fees the driver paid on the way, each as one
 * request whose Rx subscription is added to the presenter's subscriptions. Both requests handle
 * the answer the same way: status 200 hands the result to the view, any other status toasts the
 * server's error_desc, and a transport error calls view.onRequestFailed with no detail. Only the
 * fee submission is composed with LoadingTransformer; the price request is subscribed to directly.
 */
package cn.seldenor.ezcx.expressbus.presenter;

import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.common.transformer.LoadingTransformer;
import cn.seldenor.ezcx.client.apublic.model.entity.GatheringBean;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;
import cn.seldenor.ezcx.expressbus.api.ExpressbusApi;
import cn.seldenor.ezcx.expressbus.bean.PeiceDetailedBean;
import cn.seldenor.ezcx.expressbus.ui.activity.ExpressbusConfirmBillAty;

import rx.Subscriber;

/**
 * The bill of an order: its price detail, then the fees the driver paid on the way.
 */
public class ConfirmBillPresenter extends BasePresenter<ExpressbusConfirmBillAty> {

    /** The order's price detail -> view.showPriceDetail. */
    public void loadPriceDetail(int orderId) {
        subscriptions.add(ExpressbusApi.getInstance().getPriceDetail(uid(), token(), orderId)
                .subscribe(new Subscriber<PeiceDetailedBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.onRequestFailed();
                    }

                    @Override
                    public void onNext(PeiceDetailedBean bean) {
                        // Status 200 is the only success code; every other status, whatever its
                        // value, takes the toast branch.
                        if (bean.getStatus() == 200) {
                            view.showPriceDetail(bean.getData());
                        } else {
                            ToastUtils.show(view.getApplicationContext(), bean.getError_desc());
                        }
                    }
                }));
    }

    /** Sends the road, toll and parking fees of orderId -> view.onGatheringSubmitted. */
    public void submitGathering(int orderId, double roadFee, double tollFee, double parkingFee) {
        // The fees go up as doubles in the order road, toll, parking; a zero amount is sent like
        // any other.
        subscriptions.add(ExpressbusApi.getInstance().submitGathering(uid(), token(), orderId, roadFee, tollFee, parkingFee)
                .compose(new LoadingTransformer<GatheringBean>(view))
                .subscribe(new Subscriber<GatheringBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.onRequestFailed();
                    }

                    @Override
                    public void onNext(GatheringBean bean) {
                        // onGatheringSubmitted fires only for status 200, so what the screen does
                        // next happens only after the server accepts the fees.
                        if (bean.getStatus() == 200) {
                            view.onGatheringSubmitted();
                        } else {
                            ToastUtils.show(view.getApplicationContext(), bean.getError_desc());
                        }
                    }
                }));
    }
}
