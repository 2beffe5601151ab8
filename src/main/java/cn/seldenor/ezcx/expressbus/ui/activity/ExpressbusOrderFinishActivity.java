/*
 * Shows a completed trip's recorded route and total distance on an AMap map. initData configures
 * the map, prepares a red polyline style and a MileageTracker whose listener updates the distance
 * text. When track points arrive, the listener draws the route with start and end markers.
 * initData then asks OrderFinishPresenter to load the order for the intent's stroke id, and
 * onOrderLoaded passes that order's id and time window to the tracker and starts the track query.
 * Each activity lifecycle callback is forwarded to the MapView.
 */
package cn.seldenor.ezcx.expressbus.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.base.BaseActivity;
import cn.seldenor.ezcx.client.apublic.model.entity.OrdersBean;
import cn.seldenor.ezcx.client.apublic.utils.mileage.MileageInfoListener;
import cn.seldenor.ezcx.client.apublic.utils.mileage.MileageTracker;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.ezcx.expressbus.presenter.OrderFinishPresenter;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

public class ExpressbusOrderFinishActivity extends BaseActivity<ExpressbusOrderFinishActivity, OrderFinishPresenter>{

    private MapView mapView;
    private AMap aMap;
    private TextView distanceView;
    private MileageTracker mileageTracker;
    private PolylineOptions routeOptions;
    private Polyline routeLine;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_expressnus_order_finish;
    }

    @Override
    protected void initData() {
        super.initData();
        // Reuses an existing map object and only fetches one from the view when none is held yet.
        if (this.aMap == null) {
            this.aMap = this.mapView.getMap();
        }
        UiSettings uiSettings = this.aMap.getUiSettings();
        // A negative bottom margin pushes the map logo downward, toward or past the bottom edge.
        uiSettings.setLogoBottomMargin(-50);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);

        this.initRouteOptions();
        this.mileageTracker = new MileageTracker(this);
        this.mileageTracker.setMileageInfoListener(new MileageInfoListener() {
            @Override
            public void onMileageChanged(float mileage) {
                // The float is appended as it is, e.g. 12.5 shows as the label followed by "12.5".
                distanceView.setText(getString(R.string.total_distance) + mileage);
            }

            @Override
            public void onLocationChanged(AMapLocation location) {

            }

            @Override
            public void onTrackPoints(List<LatLng> locations) {
                // An empty track is ignored. Otherwise the first and last points get the start and
                // end markers.
                if(locations.size() > 0){
                    routeOptions.setPoints(locations);
                    drawRoute();
                    MarkerOptions startPos = new MarkerOptions();
                    startPos.position(locations.get(0)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.starting_address)).title("");
                    aMap.addMarker(startPos);
                    MarkerOptions endPos = new MarkerOptions();
                    endPos.position(locations.get(locations.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.route_end_point)).title("");
                    aMap.addMarker(endPos);
                    // The camera centres on the start point at three levels below the map's
                    // maximum zoom, e.g. a maximum of 19 gives 16.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(locations.get(0).latitude, locations.get(0).longitude), aMap.getMaxZoomLevel() - 3));
                }
            }
        });
        // The key matches startActivity; a missing extra loads stroke 0.
        int strokeId = this.getIntent().getIntExtra("strokeId",0);
        presenter.loadOrder(strokeId);
    }

    private void initRouteOptions() {
        this.routeOptions = new PolylineOptions();
        this.routeOptions.width(10.0f);
        this.routeOptions.color(Color.RED);
    }

    private void drawRoute() {
        // A polyline needs at least two points, so a single point draws nothing. Later calls
        // update the existing line instead of adding another one.
        if (this.routeOptions.getPoints().size() > 1) {
            if (this.routeLine != null) {
                this.routeLine.setPoints(this.routeOptions.getPoints());
            } else {
                this.routeLine = this.aMap.addPolyline(this.routeOptions);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on mapView already being assigned by the time super.onCreate returns.
        this.mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void initView() {
        super.initView();
        mapView = (MapView) findViewById(R.id.map);
        distanceView = (TextView) findViewById(R.id.tv_distance);
    }

    /**
     * No new-task flag is set here, so the context should be an Activity.
     */
    public static void startActivity(Context context, int strokeId) {
        Intent intent = new Intent(context, ExpressbusOrderFinishActivity.class);
        intent.putExtra("strokeId", strokeId);
        context.startActivity(intent);
    }

    @Override
    protected OrderFinishPresenter createPresenter() {
        return new OrderFinishPresenter();
    }

    public void onOrderLoaded(List<OrdersBean> orders) {
        // Only the first order is used, so the list must not be empty.
        mileageTracker.setOrderId(Integer.toString(orders.get(0).getOrder_id()));
        // Start and end times arrive as strings of seconds and are scaled to milliseconds, e.g.
        // "120" becomes 120000. The order id must be set before queryTrack runs.
        mileageTracker.setStartTime(Long.parseLong(orders.get(0).getStart_time()) * 1000L);
        mileageTracker.setEndTime(Long.parseLong(orders.get(0).getEnd_time()) * 1000L);
        mileageTracker.queryTrack();
    }
}
