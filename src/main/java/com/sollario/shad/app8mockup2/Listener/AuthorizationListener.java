/*
 * Four no-argument callbacks, one per authorization outcome, including denial and a locked
 * profile.
 */
package com.sollario.shad.app8mockup2.Listener;

public interface AuthorizationListener {
    void onAuthorizationOccurred();

    void onAccessDenied();

    void onGenericDenied();

    void onProfileLocked();
}
