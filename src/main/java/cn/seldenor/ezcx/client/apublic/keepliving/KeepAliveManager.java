package cn.seldenor.ezcx.client.apublic.keepliving;

import android.content.Context;

/**
 * Keeps the location going while the app runs in the background. LocationService starts it when
 * it is enabled and then tells it of every fix.
 */
public interface KeepAliveManager {

    boolean isKeepAliveEnabled(Context context);

    void start(Context context);

    /**
     * A fix arrived for the driver account; status as ServiceStatusHelper.getStatus gives it.
     */
    void onLocated(Context context, String account, int status);

    /**
     * A fix failed with errorCode; status as ServiceStatusHelper.getFailedStatus gives it.
     */
    void onLocateFailed(Context context, int errorCode, String account, int status);
}
