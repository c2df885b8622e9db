/*
 * Reports an active tab's outcome: a Session on success, or no-argument closed and failed
 * callbacks.
 */
package com.sollario.shad.app8mockup2.Listener;

import com.sollario.shad.app8mockup2.Data.Session;

public interface ActiveTabListener extends BaseListener {
    void onActiveTabSuccess(Session session);
    void onActiveTabClosed();
    void onActiveTabFailed();
}
