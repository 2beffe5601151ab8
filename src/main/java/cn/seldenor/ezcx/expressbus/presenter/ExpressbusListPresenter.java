package cn.seldenor.ezcx.expressbus.presenter;

import android.content.Context;

import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;
import cn.seldenor.ezcx.expressbus.api.ExpressbusApi;
import cn.seldenor.ezcx.expressbus.bean.ExpressbusListBean;
import cn.seldenor.ezcx.expressbus.bean.GrabOrderBean;
import cn.seldenor.ezcx.expressbus.ui.fragment.ExpressbusListFragment;
import cn.seldenor.jzcxdriver.R;
import rx.Subscriber;

/**
 * Loads the nearby express orders page by page and grabs one for the driver.
 */
public class ExpressbusListPresenter extends BasePresenter<ExpressbusListFragment> {

    /** Orders asked for per page. */
    public static final int PAGE_COUNT = 10;

    /**
     * Asks for page (from 1) of the orders near the stored position; the page goes to
     * onOrdersLoaded, then the refresh (page 1) or the load-more ends.
     */
    public void getOrderList(final int page) {
        final Context context = view.getActivity().getApplicationContext();
        subscriptions.add(ExpressbusApi.getInstance().getNearbyOrders(uid(), token(), (String) SpUtils.get(context, "lat", "0"),
                (String) SpUtils.get(context, "lon", "0"), page, PAGE_COUNT)
                .subscribe(new Subscriber<ExpressbusListBean>() {
                    @Override
                    public void onCompleted() {
                        finish(page);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        finish(page);
                        ToastUtils.show(context, R.string.data_error);
                    }

                    @Override
                    public void onNext(ExpressbusListBean bean) {
                        if (bean.getStatus() == 200 && bean.getData() != null) {
                            view.onOrdersLoaded(bean.getData());
                        } else {
                            ToastUtils.show(context, bean.getError_desc());
                        }
                    }
                }));
    }

    private void finish(int page) {
        if (page == 1) {
            view.finishRefresh();
        } else {
            view.finishLoadMore();
        }
    }

    /**
     * Grabs the order for the driver at the given place. On success the view opens the stroke the
     * order went to (type is the row's order-type label); else it shows why not.
     */
    public void grabOrder(int orderId, final String type, String address, String lat, String lon) {
        final Context context = view.getActivity().getApplicationContext();
        view.showLoading();
        // The device id is the one the trip screen sends as deviceno; no IMSI or IMEI is read.
        String deviceId = (String) SpUtils.get(context, "DeviceId", "");
        subscriptions.add(ExpressbusApi.getInstance().grabOrder(uid(), token(), orderId, deviceId, "", "", address, lat, lon)
                .subscribe(new Subscriber<GrabOrderBean>() {
                    @Override
                    public void onCompleted() {
                        view.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        view.dismissLoading();
                        ToastUtils.show(context, R.string.data_error);
                    }

                    @Override
                    public void onNext(GrabOrderBean bean) {
                        if (bean.getStatus() == 200 && bean.getData() != null) {
                            view.onOrderClicked(bean.getData().getStroke_id(), type);
                        } else {
                            view.showGrabFailure(bean.getError_desc());
                        }
                    }
                }));
    }
}
