/*
 * Check-in outcome: a Session on success, or a message and an integer error code on failure.
 */
package com.sollario.shad.app8mockup2.Listener;

import com.sollario.shad.app8mockup2.Data.Session;

public interface CheckInListener extends BaseListener {
    void OnCheckinSuccessful(Session session);
    void OnCheckinFailed(String errorMessage, int errorCode);
}
