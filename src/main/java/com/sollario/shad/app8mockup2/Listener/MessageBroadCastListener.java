/*
 * A single callback that passes on a Firebase Cloud Messaging RemoteMessage.
 */
package com.sollario.shad.app8mockup2.Listener;

import com.google.firebase.messaging.RemoteMessage;

public interface MessageBroadCastListener {
    void onMessageBroadCasted(RemoteMessage remoteMessage);
}
