// Stand-in for Firebase's FirebaseAnalytics: nothing is sent anywhere. Events and user properties
// are checked against the Analytics naming limits (invalid ones are dropped, as the real SDK drops
// them) and the accepted ones are kept in memory; getLoggedEvents / getUserProperties let tests
// read them. There is one instance per Application object.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static final String NAME = "[A-Za-z][A-Za-z0-9_]*";
    private static FirebaseAnalytics sInstance;
    private static Context sApp;

    private final List<Event> mEvents = new ArrayList<>();
    private final Map<String, String> mUserProperties = new HashMap<>();

    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null || sApp != context.getApplicationContext()) {
            sApp = context.getApplicationContext();
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        if (validName(name, 40)) {
            synchronized (mEvents) {
                mEvents.add(new Event(name, params == null ? new Bundle() : new Bundle(params)));
            }
        }
    }

    public void setUserProperty(String name, String value) {
        if (validName(name, 24) && (value == null || value.length() <= 36)) {
            synchronized (mUserProperties) {
                mUserProperties.put(name, value);
            }
        }
    }

    /** For tests: the events accepted so far, oldest first. */
    public List<Event> getLoggedEvents() {
        synchronized (mEvents) {
            return new ArrayList<>(mEvents);
        }
    }

    /** For tests: the user properties set so far. */
    public Map<String, String> getUserProperties() {
        synchronized (mUserProperties) {
            return Collections.unmodifiableMap(new HashMap<>(mUserProperties));
        }
    }

    private static boolean validName(String name, int maxLength) {
        return name != null && name.length() <= maxLength && name.matches(NAME)
                && !name.startsWith("firebase_") && !name.startsWith("google_") && !name.startsWith("ga_");
    }
}
