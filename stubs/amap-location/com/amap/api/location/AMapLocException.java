// Stand-in for the AMap location SDK (com.amap.api.location, 1.x API); see README "Stand-ins".
package com.amap.api.location;

/**
 * The outcome of a fix: error code 0 for a good one.
 */
public class AMapLocException extends Exception {
    public static final int ERROR_CODE_OK = 0;
    public static final int ERROR_CODE_NO_POSITION = 1;

    private final int errorCode;

    public AMapLocException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
