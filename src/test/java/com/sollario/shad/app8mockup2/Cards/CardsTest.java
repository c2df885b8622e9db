package com.sollario.shad.app8mockup2.Cards;

import com.sollario.shad.app8mockup2.Activity.App8App;
import com.sollario.shad.app8mockup2.AppTest;
import com.sollario.shad.app8mockup2.Data.User;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the card, receipt and push tests: a real login, a popup's title, a user's state at the server. */
public abstract class CardsTest extends AppTest {

    /** Logs in through the app's login request and puts the user in the model, as the login screen does. */
    static User login(String email, String password) {
        User user = logInWithApp(email, password);
        App8App.getApp().getDataHolder().setUser(user);
        return user;
    }

    /** A popup's title as the first line of its texts. */
    static String title(int id) {
        return RuntimeEnvironment.getApplication().getString(id) + "\n";
    }

    /** The stand-in server's record of one user. */
    static JSONObject serverUser(String id) throws Exception {
        org.json.JSONArray users = new JSONObject(server("GET", "__admin/state", null)).getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("id").equals(id)) return users.getJSONObject(i);
        }
        throw new AssertionError("no user " + id);
    }
}
