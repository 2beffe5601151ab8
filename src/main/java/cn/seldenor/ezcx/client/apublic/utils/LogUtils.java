package cn.seldenor.ezcx.client.apublic.utils;

import android.util.Log;

/**
 * Debug logging under one tag. The no-argument form logs the calling method's name.
 */
public class LogUtils {

    public static final String TAG = "jzcxdriver";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    /** Logs the name of the method that called it. */
    public static void log() {
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            if (!frame.getClassName().equals(LogUtils.class.getName())) {
                log(frame.getClassName() + "." + frame.getMethodName());
                return;
            }
        }
    }
}
