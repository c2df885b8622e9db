/*
 * Reports a password change: success without data, failure with a message.
 */
package com.sollario.shad.app8mockup2.Listener;

public interface ChangePasswordListener {
    void onChangePasswordSuccess();
    void onChangePasswordFailed(String message);
}
