package cn.seldenor.ezcx.client.apublic.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.seldenor.ezcx.client.apublic.base.AppContext;

/**
 * The device's network state, read through the application context.
 */
public class NetworkUtils {

    private static final NetworkUtils instance = new NetworkUtils();

    public static NetworkUtils getInstance() {
        return instance;
    }

    /**
     * Whether a network is connected now.
     */
    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
