/*
 * Two no-argument callbacks report whether a password reset succeeded or failed.
 */
package com.sollario.shad.app8mockup2.Listener;

public interface ResetPasswordListener {
    void onResetPasswordSuccess();
    void onResetPasswordFailed();
}
