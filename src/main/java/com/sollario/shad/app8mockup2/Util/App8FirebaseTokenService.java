package com.sollario.shad.app8mockup2.Util;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Requests.App8NotificationRegisterRequest;

/**
 * Registers this device's messaging token for a user at the server. Each user and token pair is
 * sent once, so calling it on every user update costs nothing after the first time.
 */
public class App8FirebaseTokenService {

    private Context mContext = null;
    private String mLastRegistered = "";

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
                String registration = user.getID() + "/" + token;
                if (token == null || token.isEmpty() || registration.equals(mLastRegistered)) {
                    return;
                }
                mLastRegistered = registration;
                // The token goes into the query string, so it is URL-encoded first.
                new App8NotificationRegisterRequest(mContext).doRegisterTokenRequest(Uri.encode(token), user);
            }
        });
    }
}
