/*
 * One callback reports, through a Boolean, whether personal info was updated.
 */
package com.sollario.shad.app8mockup2.Listener;

public interface EditPersonalInfoListener extends BaseListener {
    void onPersonalInfoUpdated(Boolean success);
}
