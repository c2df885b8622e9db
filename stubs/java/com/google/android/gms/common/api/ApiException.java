// Stand-in for Google Play services' ApiException: a failed call with its status code
// (e.g. 16 = cancelled, 10 = developer error, 6 = resolution required, 12501 = sign-in cancelled).
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int mStatusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
