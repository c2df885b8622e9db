package com.sollario.shad.app8mockup2.Cards;

import android.app.Dialog;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Activity.App8App;
import com.sollario.shad.app8mockup2.AppTest;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.R;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the card, receipt and push tests: a real login, the popup on show, a user's state at the server. */
public abstract class CardsTest extends AppTest {

    /** Logs in through the app's login request and puts the user in the model, as the login screen does. */
    static User login(String email, String password) {
        User user = logInWithApp(email, password);
        App8App.getApp().getDataHolder().setUser(user);
        return user;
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
