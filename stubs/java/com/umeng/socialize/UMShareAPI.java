// Stand-in for the Umeng share SDK (com.umeng.socialize), which is not on Maven Central.
// Only the members the app calls. No share platform runs here, so no share flow ever waits for
// an activity result.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * The share SDK's entry point: one per process.
 */
public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Hands a platform's activity result to the share flow waiting for it; none waits here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
