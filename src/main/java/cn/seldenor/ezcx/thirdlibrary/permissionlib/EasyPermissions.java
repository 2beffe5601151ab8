/*
 * hasPermissions is true only when each listed permission is granted; with no permissions passed
 * the loop never runs, so it returns true.
 */
package cn.seldenor.ezcx.thirdlibrary.permissionlib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class EasyPermissions {

    /**
     * Whether every one of perms is granted to the app.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
