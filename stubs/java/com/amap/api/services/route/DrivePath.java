// Stand-in for the AMap search SDK's driving route search (com.amap.api.services.route), which is
// not on Maven Central. Only the members the app calls. There is no road data here: a route is the
// straight line from start to end, its duration that line driven at 30 km/h.
package com.amap.api.services.route;

import java.util.List;

/**
 * One driving route: its length in metres, its time in seconds and its steps.
 */
public class DrivePath {
    private final float distance;
    private final long duration;
    private final List<DriveStep> steps;

    DrivePath(float distance, long duration, List<DriveStep> steps) {
        this.distance = distance;
        this.duration = duration;
        this.steps = steps;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }
}
