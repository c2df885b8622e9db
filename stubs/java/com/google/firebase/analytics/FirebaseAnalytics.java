// Stand-in for Firebase's FirebaseAnalytics, a reporting service that isn't rebuilt here: the app's
// events and user properties are accepted and sent nowhere. There is one instance per process; it
// keeps the events' bundles for tests to read.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics sInstance = new FirebaseAnalytics();

    private final List<Bundle> mLoggedEvents = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        mLoggedEvents.add(params);
    }

    /** Test hook: the bundles of the events logged so far, oldest first. */
    public List<Bundle> getLoggedEvents() {
        return mLoggedEvents;
    }

    public void setUserProperty(String name, String value) {
    }
}
