// Stand-in for the AMap search SDK's driving route search (com.amap.api.services.route), which is
// not on Maven Central. Only the members the app calls. There is no road data here: a route is the
// straight line from start to end, its duration that line driven at 30 km/h.
package com.amap.api.services.route;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.List;

/**
 * Searches driving routes; the answer arrives on the main thread.
 */
public class RouteSearch {
    public static final int DRIVING_SINGLE_DEFAULT = 0;

    /** Metres per second of the estimated drive (30 km/h). */
    private static final float SPEED = 30000f / 3600f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /** Searches the route of the query; the listener gets it with code 1000 (success). */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        LatLonPoint from = query.getFromAndTo().getFrom();
        LatLonPoint to = query.getFromAndTo().getTo();
        float[] distance = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), distance);
        final DriveRouteResult result = new DriveRouteResult(new DrivePath(distance[0], Math.round(distance[0] / SPEED),
                Arrays.asList(new DriveStep(Arrays.asList(from, to)))));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriveRouteSearched(result, 1000);
                }
            }
        });
    }

    public interface OnRouteSearchListener {
        void onDriveRouteSearched(DriveRouteResult result, int errorCode);
    }

    /** The start and end of a route. */
    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    /** A driving route query: start and end, strategy, points to pass, areas and road to avoid. */
    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }
}
