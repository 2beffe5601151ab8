/*
 * Fetches the passenger list of a stroke, searches it for the dispatched order id and hands the
 * first match to PopOrderActivity.showOrder. Every other outcome closes the popup with
 * view.finish(): a network error, a non-200 status, missing data or no matching order. A toast is
 * shown only in the status or data case.
 */
package cn.seldenor.jzcxdriver.presenter;

import android.content.Context;

import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.model.entity.OrdersBean;
import cn.seldenor.ezcx.client.apublic.model.entity.PassengerListBean;
import cn.seldenor.ezcx.client.apublic.net.api.ApiClient;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;
import cn.seldenor.jzcxdriver.ui.activity.PopOrderActivity;
import rx.Subscriber;

/**
 * Loads a dispatched order for the order popup.
 */
public class OrderPresenter extends BasePresenter<PopOrderActivity> {

    /**
     * Asks for the passenger list of stroke strokeId (distances from lat/lon) and shows its order
     * orderId. When the list cannot be had or no longer holds the order, the popup closes.
     */
    public void loadOrder(int strokeId, int serviceType, double lat, double lon, final int orderId) {
        // The application context is captured once and used for both the SpUtils reads and the
        // toast.
        final Context context = view.getApplicationContext();
        // SpUtils.get returns a value that must be cast; the defaults 0 and an empty string are
        // used when nothing is stored.
        subscriptions.add(ApiClient.getInstance().getPassengerList((int) SpUtils.get(context, "uid", 0),
                (String) SpUtils.get(context, "token", ""), strokeId, lat, lon)
                .subscribe(new Subscriber<PassengerListBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        view.finish();
                    }

                    @Override
                    public void onNext(PassengerListBean bean) {
                        // All three checks must pass before the orders are searched; if any one
                        // fails, the else branch toasts error_desc, which may be empty when only
                        // the data is missing.
                        if (bean.getStatus() == 200 && bean.getData() != null && bean.getData().getOrders() != null) {
                            for (OrdersBean order : bean.getData().getOrders()) {
                                // The first order with this id wins, and the return skips the
                                // finish below so the popup stays open.
                                if (order.getOrder_id() == orderId) {
                                    view.showOrder(order, orderId);
                                    return;
                                }
                            }
                        } else {
                            ToastUtils.show(context, bean.getError_desc());
                        }
                        // Reached when the list held no matching order or the response failed the
                        // check.
                        view.finish();
                    }
                }));
    }
}
