/*
 * Failure reports a message with an integer error code. The interface extends the method-less
 * BaseListener.
 */
package com.sollario.shad.app8mockup2.Listener;

import com.sollario.shad.app8mockup2.Data.User;

/**
 * Success delivers a full User.
 */
public interface LoginCompleteListener extends BaseListener {
    void OnLoginComplete(User user);
    void OnLoginFailed(String errorMessage, int errorCode);
}
