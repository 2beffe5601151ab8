/*
 * Logs the driver out when a broadcast arrives. It stores isLogin as false in the SpUtils
 * preferences, opens the login screen that ActivityRouter resolves, and then calls
 * AppManager.finishActivities with an empty name array. RedisService sends this receiver an
 * explicit broadcast when a long-connection message carries status 16.
 */
package cn.seldenor.jzcxdriver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.seldenor.ezcx.client.apublic.utils.AppManager;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.thirdlibrary.router.ActivityRouter;

/**
 * 强制下线
 */
public class ForceOfflineReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        //修改状态
        SpUtils.put(context.getApplicationContext(), "isLogin", false);
        //跳转到登录页面并关闭其它页面(退出登录)
        Intent t_new = ActivityRouter.route(context, "activity://app.NewloginAty");
        // A receiver's context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK; setFlags also replaces any flags the router had put on the
        // intent.
        t_new.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(t_new);
        AppManager.finishActivities(new String[]{});
    }
}
