/*
 * Checks both sides of push messaging: the device's messaging token reaches the server for
 * whichever user logs in or refreshes, and App8App hands each incoming message to the listeners
 * registered with it. devices turns a user's server device list into space-separated
 * "platform:deviceId" words, and waitForDevice waits until that text equals the expected one,
 * returning the last text read. The second test starts the app's messaging service with intents
 * shaped like delivered pushes and records what each listener hears.
 */
package com.sollario.shad.app8mockup2.Cards;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sollario.shad.app8mockup2.Activity.App8App;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.MessageBroadCastListener;
import com.sollario.shad.app8mockup2.Listener.UserDetailsListener;
import com.sollario.shad.app8mockup2.Requests.App8UserDetailsRequest;
import com.sollario.shad.app8mockup2.Util.App8FirebaseMessagingService;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PushNotificationTest extends CardsTest {

    /** The device ids the server holds for a user. */
    private static String devices(String userId) throws Exception {
        JSONArray devices = serverUser(userId).getJSONArray("devices");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < devices.length(); i++) {
            ids.append(devices.getJSONObject(i).getString("platform")).append(':').append(devices.getJSONObject(i).getString("deviceId")).append(' ');
        }
        return ids.toString().trim();
    }

    private static String waitForDevice(String userId, String expected) {
        // A one-element array keeps the last read so the lambda can assign it, and the server
        // read's checked exception is wrapped in a RuntimeException inside the condition.
        String[] seen = {""};
        waitFor("device " + expected, () -> {
            try { return (seen[0] = devices(userId)).equals(expected); } catch (Exception e) { throw new RuntimeException(e); }
        });
        return seen[0];
    }

    @Test
    public void theTokenIsRegisteredOnLoginAndOnEachUserRefresh() throws Exception {
        // The token is read before login so the expected device text is known in advance.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        User alice = login("alice@example.com", "password1");
        // With a single device registered, the expected text is "Android:" followed by the token,
        // with no trailing space after the trim.
        waitForDevice("u1", "Android:" + token);

        // the server lost it: the next refresh, as the home and account screens make it, sends it again
        server("POST", "__admin/set", "{\"users\":[{\"id\":\"u1\",\"devices\":[]}]}");
        Context ctx = RuntimeEnvironment.getApplication();
        // The refresh request is built directly around the app's data holder; its listener copies
        // the refreshed user into the model and fails the test if the request fails.
        App8UserDetailsRequest refresh = new App8UserDetailsRequest(ctx, new AuthorizationHandler(ctx, App8App.getApp().getDataHolder(), null));
        refresh.registerListener(new UserDetailsListener() {
            public void onUserDetailsSuccess(User user) { App8App.getApp().getDataHolder().setUser(user); }
            public void onUserDetailsFailed() { throw new AssertionError("refresh failed"); }
        });
        refresh.doGetUserDetailsRequest(alice);
        waitForDevice("u1", "Android:" + token);

        // another account signed in on this device gets the same token
        login("bob@example.com", "password2");
        // The same token is then registered for user u2 as well.
        waitForDevice("u2", "Android:" + token);
    }

    @Test
    public void aMessageReachesEveryRegisteredListener() {
        List<String> heard = new ArrayList<>();
        MessageBroadCastListener first = m -> heard.add("first " + m.getData().get("tabId"));
        MessageBroadCastListener second = m -> heard.add("second " + m.getNotification().getTitle());
        MessageBroadCastListener gone = m -> heard.add("gone");
        App8App app = App8App.getApp();
        // first is registered twice and gone is removed before any message, so the recorded order
        // checks both registering again and removal.
        app.registerListener(first);
        app.registerListener(second);
        app.registerListener(first);
        app.registerListener(gone);
        app.removeListener(gone);

        // as the messaging service delivers a push
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra(RemoteMessage.KEY_TITLE, "Your bill is ready").putExtra("tabId", "s5a");
        Robolectric.buildService(App8FirebaseMessagingService.class, push).create().startCommand(0, 1);
        waitFor("the message", () -> heard.size() >= 2);
        // registering again moves a listener to the end; it still hears each message once
        assertEquals("[second Your bill is ready, first s5a]", heard.toString());
        // The notification title is also shown as a toast.
        assertEquals("Your bill is ready", ShadowToast.getTextOfLatestToast());

        // a message with data only is forwarded too
        app.removeListener(second);
        // With no title extra the message has no notification part, yet it still reaches first;
        // second was removed, so exactly one entry is added.
        Robolectric.buildService(App8FirebaseMessagingService.class, new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("tabId", "s12a")).create().startCommand(0, 2);
        waitFor("the data message", () -> heard.size() >= 3);
        assertEquals("first s12a", heard.get(2));
    }
}
