// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not on Maven Central.
// Only the members the app calls.
package com.baidu.ocr.sdk.exception;

/**
 * Why an OCR request failed.
 */
public class OCRError extends Exception {

    public OCRError(String message) {
        super(message);
    }
}
