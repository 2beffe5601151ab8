package cn.seldenor.ezcx.client.apublic.base;

import android.content.Context;

/**
 * Holds the application context for code that has none at hand. Set by AppManager.register,
 * which the Application calls in its onCreate.
 */
public class AppContext {

    private static Context context;

    public static void init(Context context) {
        AppContext.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
