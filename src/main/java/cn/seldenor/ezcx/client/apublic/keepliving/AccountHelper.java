package cn.seldenor.ezcx.client.apublic.keepliving;

import android.content.Context;

import cn.seldenor.ezcx.client.apublic.utils.SpUtils;

/**
 * The signed-in driver's account for the keep-alive reports.
 */
public class AccountHelper {

    private static final AccountHelper instance = new AccountHelper();

    public static AccountHelper getInstance() {
        return instance;
    }

    /**
     * The driver's uid as text, "0" when no driver is signed in.
     */
    public String getAccount(Context context) {
        return String.valueOf(SpUtils.get(context, "uid", 0));
    }
}
