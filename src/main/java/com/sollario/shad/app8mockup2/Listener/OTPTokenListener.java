/*
 * Delivers a token string on success, or reports failure without data.
 */
package com.sollario.shad.app8mockup2.Listener;

public interface OTPTokenListener {
    void onTokenSuccess(String token);
    void onTokenFailed();
}
