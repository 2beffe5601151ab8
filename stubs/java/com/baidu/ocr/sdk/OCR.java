// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not on Maven Central.
// Only the members the app calls. There is no Baidu OCR service here: asking it for a token fails,
// and the failure reaches the listener on the main thread.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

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

    /**
     * Reads a vehicle licence photo. There is no service to ask, so nothing is recognised: the
     * failure reaches the listener on the main thread.
     */
    public void recognizeVehicleLicense(OcrRequestParams params, final OnResultListener<OcrResponseResult> listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onError(new OCRError("OCR service unreachable: nothing recognised")));
    }
}
