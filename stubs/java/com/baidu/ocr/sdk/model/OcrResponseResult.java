// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not on Maven Central.
// Only the members the app calls.
package com.baidu.ocr.sdk.model;

/**
 * The answer of an OCR request: the service's JSON text.
 */
public class OcrResponseResult {
    private String jsonRes;

    public String getJsonRes() {
        return jsonRes;
    }
}
