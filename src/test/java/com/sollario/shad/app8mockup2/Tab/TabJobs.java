/*
 * Static helpers for the open-tab tests, built on AppTest's server and waiting calls and sharing
 * the application's data holder with the screens under test. A test logs in first, because openTab
 * checks in with the model's user. openTab then checks in at rest1 through the app's own request
 * and stores the session it gets as active. It can have the till add items, then starts
 * ActiveTabScreen with the extra the home screen sends. till, state, click and grantLocation shape
 * or read the server and the shadow application around a running screen.
 */
package com.sollario.shad.app8mockup2.Tab;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.sollario.shad.app8mockup2.Activity.ActiveTabScreen;
import com.sollario.shad.app8mockup2.Activity.App8App;
import com.sollario.shad.app8mockup2.Activity.SCREEN_ID;
import com.sollario.shad.app8mockup2.AppTest;
import com.sollario.shad.app8mockup2.Data.DataModelHolder;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Data.Session;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.CheckInListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8CheckInRequest;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;


import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared setup of the open-tab tests: a logged-in user, a restaurant from the list, a checked-in tab. */
abstract class TabJobs extends AppTest {
    static Application app() { return RuntimeEnvironment.getApplication(); }

    static DataModelHolder model() { return App8App.getApp().getDataHolder(); }

    static String str(int id, Object... args) { return app().getString(id, args); }

    /** Logs in as LoginScreen does: the User built from the answer goes into the model. */
    static User login(String email, String password) {
        User user = logInWithApp(email, password);
        model().setUser(user);
        return user;
    }

    /** A restaurant as the list screens get it from find-all. */
    static Restaurant restaurant(String id) throws Exception {
        // Fetches the whole list on every call and matches on the id field. An id not in the list
        // fails the test with an AssertionError instead of returning null.
        JSONArray all = new JSONArray(server("GET", "api/Restaurants/find-all", null));
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(id)) return new Restaurant(all.getJSONObject(i));
        }
        throw new AssertionError("no restaurant " + id);
    }

    /** Checks in at rest1 as CheckInRequestController does, then opens the tab as HomeScreen's button does. */
    static ActivityController<ActiveTabScreen> openTab(String... items) throws Exception {
        // A one-element array lets the anonymous listener pass the session out of its callback. A
        // failed check-in throws from inside the callback instead.
        Session[] opened = new Session[1];
        App8CheckInRequest request = new App8CheckInRequest(app(), new AuthorizationHandler(app(), model(), null));
        request.registerListener(new CheckInListener() {
            public void OnCheckinSuccessful(Session s) { opened[0] = s; }
            public void OnCheckinFailed(String m, int code) { throw new AssertionError("check-in failed: " + code); }
        });
        request.doCheckInRequest(model().getUser(), restaurant("rest1"));
        waitFor("the check-in", () -> opened[0] != null);
        // Must come before the screen is built, since the screen reads the active session from the
        // model.
        model().setActiveSession(opened[0]);
        // Items go on the bill before the screen opens, so its first load already shows them; with
        // no items the till is not called at all.
        if (items.length > 0) till(opened[0].getSessionID(), items);
        Intent intent = new Intent(app(), ActiveTabScreen.class).putExtra(str(R.string.app8_from_screen_key), SCREEN_ID.HOME_SCREEN);
        ActivityController<ActiveTabScreen> tab = Robolectric.buildActivity(ActiveTabScreen.class, intent).setup();
        // Waits on identity, not content. The test goes on only once the model holds a session
        // object other than the one stored above, that is, after something has replaced it.
        waitFor("the tab from active-tab", () -> model().getActiveSession() != opened[0]);
        return tab;
    }

    /** The restaurant's till puts items on the session's bill. */
    static void till(String sessionId, String... items) {
        // For a session s1 and items Fries and Burger this posts
        // {"id":"s1","addItems":["Fries","Burger"]}, with JSONArray quoting each item name.
        server("POST", "__admin/session", "{\"id\":\"" + sessionId + "\",\"addItems\":" + new JSONArray(java.util.Arrays.asList(items)) + "}");
    }

    static JSONObject state() throws Exception { return new JSONObject(server("GET", "__admin/state", null)); }

    static void click(Activity a, int id) { a.findViewById(id).performClick(); }

    static void grantLocation(boolean granted) {
        String[] both = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
        // Fine and coarse location are always granted or denied together.
        if (granted) shadowOf(app()).grantPermissions(both); else shadowOf(app()).denyPermissions(both);
    }
}
