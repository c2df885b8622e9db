/*
 * User details fetch callbacks: success with a User, or failure, on top of BaseListener.
 */
package com.sollario.shad.app8mockup2.Listener;

import com.sollario.shad.app8mockup2.Data.User;

public interface UserDetailsListener extends BaseListener {
    void onUserDetailsSuccess(User user);
    void onUserDetailsFailed();
}
