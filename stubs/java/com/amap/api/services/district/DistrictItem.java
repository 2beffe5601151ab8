// Stand-in for the AMap search SDK (com.amap.api.services), which is not on Maven Central.
// Only the members the app calls.
package com.amap.api.services.district;

/**
 * One district found by a {@link DistrictSearch}.
 */
public class DistrictItem {
    private String adcode;

    public String getAdcode() {
        return adcode;
    }
}
