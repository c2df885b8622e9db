// Stand-in for Google Play services' GoogleAuthException: an OAuth token could not be issued.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
