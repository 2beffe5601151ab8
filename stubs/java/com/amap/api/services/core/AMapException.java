// Stand-in for the AMap search SDK (com.amap.api.services), which is not on Maven Central.
// Only the members the app calls.
package com.amap.api.services.core;

/**
 * The outcome code of a search: 1000 is success, 1804 that the AMap host cannot be reached.
 */
public class AMapException extends Exception {
    private final int errorCode;

    public AMapException(String errorMessage, int errorCode) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
