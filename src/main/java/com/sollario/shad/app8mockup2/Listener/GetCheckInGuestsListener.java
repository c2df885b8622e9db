/*
 * Delivers the list of Guest objects for a check-in, or a no-argument failure callback.
 */
package com.sollario.shad.app8mockup2.Listener;

import com.sollario.shad.app8mockup2.Data.Guest;

import java.util.ArrayList;

public interface GetCheckInGuestsListener extends BaseListener {
    void onGetCheckInGuestsSuccess(ArrayList<Guest> guests);
    void onGetCheckInGuestsFailed();
}
