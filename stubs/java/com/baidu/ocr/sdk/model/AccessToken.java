// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not on Maven Central.
// Only the members the app calls.
package com.baidu.ocr.sdk.model;

/**
 * The token OCR requests carry.
 */
public class AccessToken {
    private String accessToken;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
