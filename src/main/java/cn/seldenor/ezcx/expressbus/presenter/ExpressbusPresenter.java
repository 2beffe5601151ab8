/*
 * Drives the trip screen on AMap. A location client pushes the driver's fixes to the view every 2
 * s, RouteSearch computes a driving route that is drawn as one reused polyline, and three step
 * requests report the driver's progress on an order. Calls must come in order: prepare before
 * speak and initRouteSearch before searchDriveRoute, while detachView undoes initLocation by
 * stopping and dropping the client. Every step request goes through step(), which maps status 200
 * to the matching view callback and any failure to view.onRequestFailed(step, reason).
 */
package cn.seldenor.ezcx.expressbus.presenter;

import android.graphics.Color;

import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.common.transformer.LoadingTransformer;
import cn.seldenor.ezcx.client.apublic.model.entity.BaseBean;
import cn.seldenor.ezcx.client.apublic.model.entity.PassengerListBean;
import cn.seldenor.ezcx.client.apublic.utils.ContextUtils;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;
import cn.seldenor.ezcx.expressbus.api.ExpressbusApi;
import cn.seldenor.ezcx.expressbus.ui.activity.ExpressbusOrderDetailActivity;
import cn.seldenor.jzcxdriver.R;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * The trip screen's work: the stroke's orders, the three steps of an order (at the origin, aboard,
 * at the destination), the driving route drawn on the map, the driver's marker and the spoken hints.
 * A step that fails gives its slider back (view.onRequestFailed(step, reason)).
 */
public class ExpressbusPresenter extends BasePresenter<ExpressbusOrderDetailActivity> implements RouteSearch.OnRouteSearchListener {

    /**
     * step() takes these codes, and the view gets the same number back in onRequestFailed to know
     * which step failed: 1 origin, 2 aboard, 3 destination.
     */
    private static final int STEP_ORIGIN = 1;
    private static final int STEP_ABOARD = 2;
    private static final int STEP_DESTINATION = 3;

    /**
     * Null until prepare() runs; speak() uses it directly.
     */
    private ContextUtils speaker;
    private AMapLocationClient locationClient;
    private RouteSearch routeSearch;
    /**
     * Created when the first route is drawn and reused after that, so this presenter keeps at most
     * one route line on the map.
     */
    private Polyline routeLine;

    /** Readies the voice. */
    public void prepare() {
        speaker = ContextUtils.getInstance(view.getApplicationContext());
    }

    /** Locates every 2 s and keeps the driver's marker on the map at each fix. */
    public void initLocation() {
        // The client is built only once; later calls reuse it, with the same 2000 ms option and
        // listener.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(view.getApplicationContext());
            locationClient.setLocationOption(new AMapLocationClientOption().setInterval(2000));
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // AMap reports errorCode 0 for a good fix. Failed fixes, and callbacks that
                    // arrive with no view, are dropped.
                    if (view != null && location != null && location.getErrorCode() == 0) {
                        view.updateCurrentLocation(new LatLng(location.getLatitude(), location.getLongitude()), 0);
                    }
                }
            });
        }
        // This runs on every call, so calling initLocation again resumes updates; after detachView
        // the client is null and a new one is built.
        locationClient.startLocation();
    }

    public void initRouteSearch() {
        // Must run before searchDriveRoute, which uses routeSearch without a null check. Results
        // come back to onDriveRouteSearched on this presenter.
        if (routeSearch == null) {
            routeSearch = new RouteSearch(view.getApplicationContext());
            routeSearch.setRouteSearchListener(this);
        }
    }

    /** Searches the driving route; it is drawn and its length and time go to view.updateRouteInfo. */
    public void searchDriveRoute(double fromLat, double fromLon, double toLat, double toLon) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(fromLat, fromLon), new LatLonPoint(toLat, toLon));
        // The asynchronous query asks for AMap's default single-route driving mode with no
        // waypoints, no avoided areas and an empty avoided road.
        routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT, null, null, ""));
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // AMap uses 1000 for success. Any other code, a null result or a result with no paths
        // leaves the current line and route info unchanged.
        if (view == null || errorCode != 1000 || result == null || result.getPaths().isEmpty()) {
            return;
        }
        // Only the first path is drawn. Its steps' polylines are joined in order, so three steps
        // with 4, 5 and 2 points give one list of 11 points.
        DrivePath path = result.getPaths().get(0);
        List<LatLng> points = new ArrayList<>();
        for (DriveStep step : path.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                points.add(new LatLng(point.getLatitude(), point.getLongitude()));
            }
        }
        if (routeLine == null) {
            routeLine = view.getAMap().addPolyline(new PolylineOptions().addAll(points).width(16).color(Color.rgb(45, 127, 249)));
        } else {
            routeLine.setPoints(points);
        }
        // The path's duration is cast to int before it goes to the view with the distance.
        view.updateRouteInfo(path.getDistance(), (int) path.getDuration());
    }

    /** Takes the drawn route off the map (the line stays, empty, for the next route). */
    public void clearRoute() {
        if (routeLine != null) {
            routeLine.setPoints(new ArrayList<LatLng>());
        }
    }

    /** The stroke's orders -> view.setOrders. */
    public void getStrokeDetail(int strokeId) {
        // Subscribed to directly, with no LoadingTransformer. A transport error calls the view's
        // no-argument onRequestFailed, unlike the step requests.
        subscriptions.add(ExpressbusApi.getInstance().getStrokeDetail(uid(), token(), strokeId)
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
                            view.setOrders(bean.getData().getOrders());
                        } else {
                            ToastUtils.show(view.getApplicationContext(), bean.getError_desc());
                        }
                    }
                }));
    }

    /** The driver is at the origin of orderId -> view.onPickupConfirmed. */
    public void arriveOrigin(int orderId, double lat, double lon) {
        step(STEP_ORIGIN, ExpressbusApi.getInstance().arriveOrigin(uid(), token(), orderId, lat, lon));
    }

    /** The passenger (or the parcel) of orderId is aboard -> view.onPassengerBoarded. */
    public void confirmAboard(int orderId, double lat, double lon, String address) {
        step(STEP_ABOARD, ExpressbusApi.getInstance().confirmAboard(uid(), token(), orderId, lat, lon, address));
    }

    /** orderId is at its destination -> view.completeTrip. */
    public void arriveDestination(double lat, double lon, int orderId, String address) {
        // This method takes lat, lon, orderId, address, unlike the other two steps; the arguments
        // are reordered here into the API's orderId-first form.
        step(STEP_DESTINATION, ExpressbusApi.getInstance().arriveDestination(uid(), token(), orderId, lat, lon, address));
    }

    public void speak(String text) {
        // speaker is null until prepare() runs, so calling speak before that throws a
        // NullPointerException.
        speaker.add(text);
    }

    @Override
    public void detachView() {
        if (locationClient != null) {
            // Nulling the client makes the next initLocation build a fresh one instead of
            // restarting a stopped one.
            locationClient.stopLocation();
            locationClient = null;
        }
        super.detachView();
    }

    private void step(final int step, Observable<BaseBean> request) {
        subscriptions.add(request.compose(new LoadingTransformer<BaseBean>(view))
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Transport errors pass the generic data_error text, while server refusals
                        // pass their error_desc.
                        view.onRequestFailed(step, view.getString(R.string.data_error));
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        if (bean.getStatus() != 200) {
                            view.onRequestFailed(step, bean.getError_desc());
                        } else if (step == STEP_ORIGIN) {
                            view.onPickupConfirmed();
                        } else if (step == STEP_ABOARD) {
                            view.onPassengerBoarded();
                        } else {
                            // Reached for STEP_DESTINATION and for any step code other than 1 or
                            // 2.
                            view.completeTrip();
                        }
                    }
                }));
    }
}
