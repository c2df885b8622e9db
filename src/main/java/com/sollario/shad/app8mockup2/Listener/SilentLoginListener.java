/*
 * Delivers a User after a silent login, or calls a no-argument failure callback.
 */
package com.sollario.shad.app8mockup2.Listener;

import com.sollario.shad.app8mockup2.Data.User;

public interface SilentLoginListener {
    void onSilentLoginSuccess(User user);
    void onSilentLoginFailed();
}
