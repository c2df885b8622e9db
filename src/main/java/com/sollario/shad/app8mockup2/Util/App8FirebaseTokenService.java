package com.sollario.shad.app8mockup2.Util;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Requests.App8NotificationRegisterRequest;

/**
 * Registers this device's messaging token for a user at the server. It is sent on every login and
 * user refresh (the server keeps one entry per device), so a registration the server lost or never
 * got is made good by the next refresh.
 */
public class App8FirebaseTokenService {

    private Context mContext = null;

    public App8FirebaseTokenService(Context context) {
        mContext = context;
    }

    public void registerToken(final User user) {
        if (user == null) {
            return;
        }

        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String token) {
                if (token == null || token.isEmpty()) {
                    return;
                }
                // The token goes into the query string, so it is URL-encoded first.
                new App8NotificationRegisterRequest(mContext).doRegisterTokenRequest(Uri.encode(token), user);
            }
        });
    }
}
