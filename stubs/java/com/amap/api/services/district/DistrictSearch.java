// Stand-in for the AMap search SDK (com.amap.api.services), which is not on Maven Central.
// Only the members the app calls.
// There is no AMap district service here: every search answers, on the main thread, an empty
// result with code 1804 (the AMap host cannot be reached).
package com.amap.api.services.district;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;

/**
 * Looks up administrative districts; the answer reaches the listener set when it arrives.
 */
public class DistrictSearch {
    private static final int CODE_UNKNOWN_HOST = 1804;

    private static DistrictSearchQuery lastQuery;

    private DistrictSearchQuery query;
    private OnDistrictSearchListener listener;

    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult result);
    }

    public DistrictSearch(Context context) {
    }

    public void setQuery(DistrictSearchQuery query) {
        this.query = query;
    }

    public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
        this.listener = listener;
    }

    /** The query of the latest search, or null before the first. */
    public static DistrictSearchQuery getLastQuery() {
        return lastQuery;
    }

    public void searchDistrictAsyn() {
        lastQuery = query;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onDistrictSearched(new DistrictResult(new ArrayList<>(),
                        new AMapException("未知主机", CODE_UNKNOWN_HOST)));
            }
        });
    }
}
