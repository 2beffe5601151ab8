// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which is not on Maven Central.
// Only the members the app calls. Registering keeps the app id and sends WeChat's register
// broadcast (to package com.tencent.mm), as the SDK does; no WeChat answers it here.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

/**
 * Makes {@link IWXAPI}s.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context, appId);
    }

    private static class WXApi implements IWXAPI {
        private final Context context;
        private String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            Intent intent = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER");
            intent.setPackage("com.tencent.mm");
            intent.putExtra("_mmessage_content", "weixin://registerapp?appid=" + appId);
            context.sendBroadcast(intent);
            return true;
        }
    }
}
