/*
 * Three requests behind the stroke's passenger screen: the passenger list with the carpooling
 * switch, choosing which order to serve next, and switching carpooling on or off. The list request
 * shows loading itself and is subscribed to directly, while the other two are composed with
 * LoadingTransformer on the view. Each treats status 200 as success, toasts error_desc otherwise
 * and calls onRequestFailed on a transport error.
 */
package cn.seldenor.ezcx.expressbus.presenter;

import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.common.transformer.LoadingTransformer;
import cn.seldenor.ezcx.client.apublic.model.entity.BaseBean;
import cn.seldenor.ezcx.client.apublic.model.entity.PassengerListBean;
import cn.seldenor.ezcx.client.apublic.net.api.ApiClient;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;
import cn.seldenor.ezcx.expressbus.api.ExpressbusApi;
import cn.seldenor.ezcx.expressbus.ui.activity.ExpressbusStrokeOrderActivity;

import rx.Subscriber;

/**
 * The passengers of a stroke: the list with its carpooling switch, which passenger to serve first,
 * and stopping or continuing carpooling.
 */
public class StrokeOrderPresenter extends BasePresenter<ExpressbusStrokeOrderActivity> {

    /** The stroke's orders -> view.showOrders(orders, carpooling_switch, event); event 2 after a cancel push. */
    public void getPassengerList(int strokeId, final int event) {
        // This method dismisses loading itself only on a non-200 answer. On success showOrders
        // receives the result while loading is still shown, and on error onRequestFailed is called
        // instead.
        view.showLoading();
        subscriptions.add(ApiClient.getInstance().getPassengerList(uid(), token(), strokeId)
                .subscribe(new Subscriber<PassengerListBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.onRequestFailed();
                    }

                    @Override
                    public void onNext(PassengerListBean bean) {
                        if (bean.getStatus() == 200) {
                            // event is passed through unchanged, so the view can tell a normal
                            // load from one after a cancel push (2).
                            view.showOrders(bean.getData().getOrders(), bean.getData().getCarpooling_switch(), event);
                        } else {
                            view.dismissLoading();
                            ToastUtils.show(view.getApplicationContext(), bean.getError_desc());
                        }
                    }
                }));
    }

    /**
     * Serves orderId first (type 1 pick up, 2 drop off); once the server agrees the chosen order
     * goes back to the trip screen (view.returnSelectedOrder).
     */
    public void changeStrokeStatus(int orderId, int type) {
        // type is sent as given and the server decides; only status 200 sends the order back to
        // the trip screen.
        subscriptions.add(ExpressbusApi.getInstance().changeStrokeStatus(uid(), token(), orderId, type)
                .compose(new LoadingTransformer<BaseBean>(view))
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.onRequestFailed();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        if (bean.getStatus() == 200) {
                            view.returnSelectedOrder();
                        } else {
                            ToastUtils.show(view.getApplicationContext(), bean.getError_desc());
                        }
                    }
                }));
    }

    /** Stops carpooling while it is on, else continues it -> view.updateCarpoolText(new switch). */
    public void stopOrContinueJoin(int strokeId) {
        // The request carries only the stroke id. The server flips the switch and returns the new
        // value in a PassengerListBean.
        subscriptions.add(ExpressbusApi.getInstance().switchCarpooling(uid(), token(), strokeId)
                .compose(new LoadingTransformer<PassengerListBean>(view))
                .subscribe(new Subscriber<PassengerListBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.onRequestFailed();
                    }

                    @Override
                    public void onNext(PassengerListBean bean) {
                        if (bean.getStatus() == 200) {
                            // The label follows the value in the server's answer, not a local copy
                            // flipped on the device.
                            view.updateCarpoolText(bean.getData().getCarpooling_switch());
                        } else {
                            ToastUtils.show(view.getApplicationContext(), bean.getError_desc());
                        }
                    }
                }));
    }
}
