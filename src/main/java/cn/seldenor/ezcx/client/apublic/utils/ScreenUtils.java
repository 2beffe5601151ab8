package cn.seldenor.ezcx.client.apublic.utils;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * Keeps the activity's screen from dimming and locking while on is true.
     */
    public static void setKeepScreenOn(Activity activity, boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
