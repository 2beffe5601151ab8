package cn.seldenor.ezcx.thirdlibrary.router;

import android.content.Context;
import android.content.Intent;

/**
 * Turns a route "activity://app.X" into an Intent for the app's activity X
 * (cn.seldenor.jzcxdriver.ui.activity.X), so callers need not link against the screen's class.
 */
public class ActivityRouter {

    private static final String APP_ROUTE = "activity://app.";
    private static final String APP_ACTIVITY_PACKAGE = "cn.seldenor.jzcxdriver.ui.activity.";

    public static Intent route(Context context, String url) {
        return new Intent().setClassName(context, APP_ACTIVITY_PACKAGE + url.substring(APP_ROUTE.length()));
    }
}
