package com.sollario.shad.app8mockup2.Account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.sollario.shad.app8mockup2.Activity.App8App;
import com.sollario.shad.app8mockup2.Activity.SCREEN_ID;
import com.sollario.shad.app8mockup2.AppTest;
import com.sollario.shad.app8mockup2.Data.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Small steps the account tests share: log in as the app does, open a screen, type, press. */
abstract class AccountSteps extends AppTest {

    /** Logs in with the app's own request and puts the user in the model, as LoginScreen does. */
    static User logIn(String email, String password) {
        User user = logInWithApp(email, password);
        App8App.getApp().getDataHolder().setUser(user);
        return user;
    }

    /** The intent a caller builds with startAppActivity. */
    static Intent from(Class<?> screen, SCREEN_ID caller) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("FROM_SCREEN", caller);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen the intent names, as Android would. */
    static Activity follow(Intent intent) throws Exception {
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void press(Activity screen, int id) {
        assertTrue("enabled: " + screen.getResources().getResourceEntryName(id), screen.findViewById(id).isEnabled());
        screen.findViewById(id).performClick();
    }
}
