package cn.seldenor.ezcx.client.apublic.keepliving;

import android.content.Context;
import android.os.PowerManager;

import cn.seldenor.ezcx.client.apublic.utils.LogUtils;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.client.apublic.utils.socket.OrderStateManager;

/**
 * Keeps the CPU awake (a partial wake lock) while a driver is signed in, so fixes keep coming with
 * the screen off. The lock is let go while the location service is off (status 0) and taken again
 * with the next fix.
 */
public class KeepAliveManagerImpl implements KeepAliveManager {

    private PowerManager.WakeLock wakeLock;

    @Override
    public boolean isKeepAliveEnabled(Context context) {
        return (Boolean) SpUtils.get(context, "isLogin", false);
    }

    @Override
    public void start(Context context) {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "jzcxdriver:location");
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire();
    }

    @Override
    public void onLocated(Context context, String account, int status) {
        OrderStateManager.getInstance().onLocated(status);
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @Override
    public void onLocateFailed(Context context, int errorCode, String account, int status) {
        LogUtils.log("account " + account + " location failed: " + errorCode);
        OrderStateManager.getInstance().onLocateFailed(status);
        if (status == 0 && wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
