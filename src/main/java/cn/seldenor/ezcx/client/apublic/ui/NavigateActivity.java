/*
 * launch packs both points and the type into extras and opens the screen for a result. initData
 * registers the screen with the AMapNavi instance and requests one driving route. The success
 * callback starts GPS guidance, and each onNaviInfoUpdate formats the distance and time left.
 * Every exit goes through endNavigation. onDestroy stops guidance and removes the listener so the
 * navigator no longer calls back a finished screen.
 */
package cn.seldenor.ezcx.client.apublic.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.R;
import cn.seldenor.ezcx.client.apublic.base.BaseActivity;
import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.utils.DistanceUtils;
import cn.seldenor.ezcx.client.apublic.widget.HeadLayout;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.Collections;

/**
 * Turn-by-turn guidance from the driver's position to a point: type 1 the passenger's origin, 2 the
 * destination. Each update of what is left is shown and broadcast (ACTION_NAVIGATE_INFO_UPDATE with
 * "distance" and "duration"); arriving, the end button or back ends it with RESULT_OK.
 */
public class NavigateActivity extends BaseActivity<NavigateActivity, BasePresenter<NavigateActivity>> implements AMapNaviListener {

    /**
     * Receivers must register for this exact action string, because sendBroadcast matches on it.
     */
    public static final String ACTION_NAVIGATE_INFO_UPDATE = "cn.seldenor.jzcxdriver.ACTION_NAVIGATE_INFO_UPDATE";

    private AMapNavi aMapNavi;
    private TextView naviInfoView;

    public static void launch(Activity activity, double fromLat, double fromLon, double toLat, double toLon, int type, int requestCode) {
        Intent intent = new Intent(activity, NavigateActivity.class);
        intent.putExtra("fromLat", fromLat);
        intent.putExtra("fromLon", fromLon);
        intent.putExtra("toLat", toLat);
        intent.putExtra("toLon", toLon);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_navigate;
    }

    /**
     * The presenter is null, so this screen talks only to AMapNavi and never to a presenter.
     */
    @Override
    protected BasePresenter<NavigateActivity> createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        HeadLayout headLayout = (HeadLayout) findViewById(R.id.hl_head);
        // A missing type defaults to 1, which makes the title name the origin. Any value other
        // than 1 makes it name the destination.
        headLayout.setTitle(getString(getIntent().getIntExtra("type", 1) == 1 ? R.string.trip_navigate_origin : R.string.trip_navigate_destination));
        headLayout.setBackClickListener(new HeadLayout.OnBackClickListener() {
            @Override
            public void onBackClick() {
                endNavigation();
            }
        });
        naviInfoView = (TextView) findViewById(R.id.tv_navi_info);
        findViewById(R.id.tv_end_navi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endNavigation();
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The application context is passed so the navigator does not hold on to this activity.
        aMapNavi = AMapNavi.getInstance(getApplicationContext());
        aMapNavi.addAMapNaviListener(this);
        // The route has one start, one end and no waypoints, and missing coordinates default to 0.
        // The calculation reports back asynchronously, so guidance begins only in
        // onCalculateRouteSuccess.
        aMapNavi.calculateDriveRoute(
                Collections.singletonList(new NaviLatLng(intent.getDoubleExtra("fromLat", 0), intent.getDoubleExtra("fromLon", 0))),
                Collections.singletonList(new NaviLatLng(intent.getDoubleExtra("toLat", 0), intent.getDoubleExtra("toLon", 0))),
                null, 0);
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        aMapNavi.startNavi(NaviType.GPS);
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        int meters = naviInfo.getPathRetainDistance();
        int seconds = naviInfo.getPathRetainTime();
        // For example, 1250 m becomes "1.3" plus the kilometre label, because DistanceUtils.divide
        // rounds 1.25 half up. 999 m stays in metres.
        String distance = meters >= 1000 ? DistanceUtils.divide(meters, 1000) + getString(R.string.kilometer)
                : meters + getString(R.string.mi);
        // Integer division drops the leftover seconds, so 150 s shows as 2 minutes; anything under
        // 60 s is shown in seconds.
        String duration = seconds >= 60 ? seconds / 60 + getString(R.string.minute) : seconds + getString(R.string.miao);
        naviInfoView.setText(getString(R.string.trip_navi_info, distance, duration));

        Intent intent = new Intent(ACTION_NAVIGATE_INFO_UPDATE);
        // Setting the package keeps the broadcast inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra("distance", distance);
        intent.putExtra("duration", duration);
        sendBroadcast(intent);
    }

    @Override
    public void onArriveDestination() {
        endNavigation();
    }

    @Override
    public void onBackPressed() {
        // Back does not just finish: like the end button, it reports RESULT_OK.
        endNavigation();
    }

    private void endNavigation() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Guidance is stopped before the listener is removed, so the navigator neither keeps
        // guiding nor calls this destroyed screen.
        aMapNavi.stopNavi();
        aMapNavi.removeAMapNaviListener(this);
        super.onDestroy();
    }
}
