/*
 * Two location callbacks, each carrying an App8LocationChecker.LOCATION_STATE together with a
 * Location: one for updates, one for a cached location.
 */
package com.sollario.shad.app8mockup2.Listener;

import android.location.Location;

import com.sollario.shad.app8mockup2.Location.App8LocationChecker;

public interface App8LocationListener {

    void onLocationUpdated(App8LocationChecker.LOCATION_STATE locationState, Location location);
    void onCachedLocationReceived(App8LocationChecker.LOCATION_STATE locationState, Location location);
}
