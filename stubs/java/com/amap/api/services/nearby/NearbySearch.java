// Stand-in for the AMap search SDK (com.amap.api.services), which is not on Maven Central.
// Only the members the app calls.
// There is no AMap nearby service here: an upload is kept as the last uploaded info.
package com.amap.api.services.nearby;

import android.content.Context;

/**
 * The nearby service of the app: one per process.
 */
public class NearbySearch {
    private static NearbySearch instance;

    private UploadInfo lastUploadInfo;

    public static synchronized NearbySearch getInstance(Context context) {
        if (instance == null) {
            instance = new NearbySearch();
        }
        return instance;
    }

    public void uploadNearbyInfoAsyn(UploadInfo uploadInfo) {
        lastUploadInfo = uploadInfo;
    }

    /** The info of the latest upload, or null before the first. */
    public UploadInfo getLastUploadInfo() {
        return lastUploadInfo;
    }
}
