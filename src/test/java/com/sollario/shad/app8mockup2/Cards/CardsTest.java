package com.sollario.shad.app8mockup2.Cards;

import android.app.Dialog;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Activity.App8App;
import com.sollario.shad.app8mockup2.AppTest;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.LoginCompleteListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8LoginRequest;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the card, receipt and push tests: a real login, the popup on show, a user's state at the server. */
public abstract class CardsTest extends AppTest {

    /** Logs in through the app's login request and puts the user in the model, as the login screen does. */
    static User login(String email, String password) {
        User[] user = new User[1];
        App8LoginRequest request = new App8LoginRequest(RuntimeEnvironment.getApplication());
        request.RegisterListener(new LoginCompleteListener() {
            public void OnLoginComplete(User u) { user[0] = u; }
            public void OnLoginFailed(String message, int code) { throw new AssertionError("login failed: " + code); }
        });
        request.PerformLogin(email, password);
        waitFor("the login", () -> user[0] != null);
        App8App.getApp().getDataHolder().setUser(user[0]);
        return user[0];
    }

    /** Waits for a popup showing the given title and returns it. */
    static Dialog popup(int title) {
        String text = RuntimeEnvironment.getApplication().getString(title);
        waitFor("popup " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.Popup_Title)).getText()));
        return ShadowDialog.getLatestDialog();
    }

    static String message(Dialog popup) {
        return ((TextView) popup.findViewById(R.id.Popup_Message)).getText().toString();
    }

    static void press(Dialog popup, int button) {
        popup.findViewById(button).performClick();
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
