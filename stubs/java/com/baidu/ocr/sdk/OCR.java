// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not on Maven Central.
// Only the members the app calls. There is no Baidu OCR service here: asking it for a token fails,
// and the failure reaches the listener on the main thread.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

/**
 * The OCR client: one per process, holding the access token its requests carry.
 */
public class OCR {
    private static OCR instance;

    private AccessToken accessToken;

    public static synchronized OCR getInstance() {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(final OnResultListener<AccessToken> listener, Context context) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onError(new OCRError("OCR service unreachable: no access token")));
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
