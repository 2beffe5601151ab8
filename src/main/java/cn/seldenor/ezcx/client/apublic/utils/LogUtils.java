package cn.seldenor.ezcx.client.apublic.utils;

import android.util.Log;

/**
 * Debug logging under one tag. The no-argument form logs the calling method's name.
 */
public class LogUtils {

    public static final String TAG = "jzcxdriver";

    public static void a(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    /** Logs the name of the method that called it. */
    public static void a() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        a(stack.length > 3 ? stack[3].getClassName() + "." + stack[3].getMethodName() : "");
    }

    public static void log(String message) {
        a(message);
    }

    public static void print(String message) {
        a(message);
    }

    public static void d(String message) {
        a(message);
    }
}
