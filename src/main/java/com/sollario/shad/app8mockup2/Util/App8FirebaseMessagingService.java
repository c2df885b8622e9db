package com.sollario.shad.app8mockup2.Util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sollario.shad.app8mockup2.Activity.App8App;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Shows each incoming message's title, when it has one, and forwards the message to the App8App
 * application object.
 */
public class App8FirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
        }

        // onMessageReceived runs off the main thread. The toast and the broadcast are posted to
        // the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable(){
            @Override
            public void run(){
                if (remoteMessage.getNotification() != null) {
                    Toast.makeText(getApplicationContext(), remoteMessage.getNotification().getTitle(), Toast.LENGTH_LONG).show();
                }
                ((App8App)getApplication()).broadCastMessage(remoteMessage);
            }
        });
    }
}
