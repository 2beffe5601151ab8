/*
 * On any broadcast, calls AppManager.finishActivities with an empty name array, the same call
 * ForceOfflineReceiver makes after it opens the login screen.
 */
package cn.seldenor.jzcxdriver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.seldenor.ezcx.client.apublic.utils.AppManager;

public class MainReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        AppManager.finishActivities(new String[]{});
    }
}
