// Stand-in for the Baidu OCR SDK's log helper (com.baidu.ocr.sdk.utils), which is not on Maven
// Central. Only the member the app calls.
package com.baidu.ocr.sdk.utils;

import android.util.Log;

/**
 * Writes to Android's log.
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
