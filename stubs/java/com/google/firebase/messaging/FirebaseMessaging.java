// Stand-in for Firebase's FirebaseMessaging: getToken() gives this install's registration token, a
// random UUID made on first use and kept in the app's SharedPreferences, so it stays the same until
// the app data is cleared. The application context is taken from the running process.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            synchronized (INSTANCE) {
                SharedPreferences prefs = app.getSharedPreferences("firebase_messaging_stand_in", Context.MODE_PRIVATE);
                String token = prefs.getString("token", null);
                if (token == null) {
                    token = UUID.randomUUID().toString();
                    prefs.edit().putString("token", token).commit();
                }
                return Tasks.forResult(token);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            return Tasks.forException(new IllegalStateException("no running application", e));
        }
    }
}
