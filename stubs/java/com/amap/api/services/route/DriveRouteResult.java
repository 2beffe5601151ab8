// Stand-in for the AMap search SDK's driving route search (com.amap.api.services.route), which is
// not on Maven Central. Only the members the app calls. There is no road data here: a route is the
// straight line from start to end, its duration that line driven at 30 km/h.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

/**
 * The routes found for a driving query.
 */
public class DriveRouteResult {
    private final List<DrivePath> paths = new ArrayList<>();

    DriveRouteResult(DrivePath path) {
        paths.add(path);
    }

    public List<DrivePath> getPaths() {
        return paths;
    }
}
