// Stand-in for the Tencent IM SDK (com.tencent.imsdk), which is not on Maven Central. Only the
// members the app calls. There is no IM server here: conversations and their messages are kept in
// memory on the device, and a sent message is stored at once and reported sent.
package com.tencent.imsdk;

/**
 * Hears the end of a call that returns a value.
 */
public interface TIMValueCallBack<T> {

    void onError(int code, String desc);

    void onSuccess(T value);
}
