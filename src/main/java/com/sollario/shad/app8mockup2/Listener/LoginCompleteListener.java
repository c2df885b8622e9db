package com.sollario.shad.app8mockup2.Listener;

import com.sollario.shad.app8mockup2.Data.User;

/**
 * Success delivers a full User, despite the parameter name accessToken.
 */
public interface LoginCompleteListener extends BaseListener {
    void OnLoginComplete(User accessToken);
    void OnLoginFailed(String errorMessage, int errorCode);
}
