// Stand-in for Firebase's RemoteMessage: a push message read from the extras of the delivery
// Intent: "gcm.notification.title" makes the notification part, every
// other string extra not starting with "gcm." or "google." is a data entry.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    public static final String KEY_TITLE = "gcm.notification.title";

    private final Map<String, String> mData = new HashMap<>();
    private final Notification mNotification;

    public RemoteMessage(Bundle extras) {
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.startsWith("gcm.") && !key.startsWith("google.")) {
                mData.put(key, (String) value);
            }
        }
        String title = extras.getString(KEY_TITLE);
        mNotification = title == null ? null : new Notification(title);
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(mData);
    }

    public Notification getNotification() {
        return mNotification;
    }

    public static final class Notification {
        private final String mTitle;

        Notification(String title) {
            mTitle = title;
        }

        public String getTitle() {
            return mTitle;
        }
    }
}
