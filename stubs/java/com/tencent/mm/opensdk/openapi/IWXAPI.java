// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which is not on Maven Central.
// Only the members the app calls.
package com.tencent.mm.opensdk.openapi;

/**
 * The app's link to WeChat.
 */
public interface IWXAPI {

    /** Registers the app with WeChat under appId; true when the request went out. */
    boolean registerApp(String appId);
}
