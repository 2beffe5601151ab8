// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not on Maven Central.
// Only the members the app calls.
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

/**
 * Hears the answer of an OCR request.
 */
public interface OnResultListener<T> {

    void onResult(T result);

    void onError(OCRError error);
}
