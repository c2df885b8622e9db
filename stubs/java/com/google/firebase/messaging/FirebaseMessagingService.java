// Stand-in for Firebase's FirebaseMessagingService: a started Service. Each start Intent with action
// com.google.firebase.MESSAGING_EVENT (the action the manifest filters for) is a push message; its
// extras become a RemoteMessage handed to onMessageReceived on a background thread, as the real
// service does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction()) && intent.getExtras() != null) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    onMessageReceived(new RemoteMessage(intent.getExtras()));
                }
            });
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
