package cn.seldenor.ezcx.client.apublic.utils;

import android.content.Intent;
import android.net.Uri;

import cn.seldenor.ezcx.client.apublic.base.AppContext;

public class CallUtils {

    /**
     * Calls number; the caller holds the CALL_PHONE permission. The type tells where the number
     * comes from (1 the person's own, 2 a bound privacy number); both are dialled alike.
     */
    public static void call(String number, int type) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }
}
