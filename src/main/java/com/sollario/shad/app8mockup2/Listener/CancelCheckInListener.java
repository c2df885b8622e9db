/*
 * Two no-argument callbacks report whether cancelling a check-in succeeded or failed.
 */
package com.sollario.shad.app8mockup2.Listener;

public interface CancelCheckInListener {
    void OnCancelCheckInSuccess();
    void OnCancelCheckInFailed();
}
