/*
 * Base class of the pay-at-table tests, run on a 360 by 740 dp screen. It brings the app to a
 * logged-in state as startup does: first the kill switch's configuration, then the login. It loads
 * tables through the app's own table request. Screens are started through Robolectric, and every
 * controller is kept so closeScreens can tear them down after each test. A single field carries
 * each asynchronous answer from listener to caller, so login and table calls must not overlap.
 */
package com.sollario.shad.app8mockup2.Table;

import android.app.Activity;
import android.content.Intent;

import com.sollario.shad.app8mockup2.Activity.App8App;
import com.sollario.shad.app8mockup2.Activity.TapSingleBillScreen;
import com.sollario.shad.app8mockup2.AppTest;
import com.sollario.shad.app8mockup2.Data.Configuration;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Data.TableTab;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.KillSwitchListener;
import com.sollario.shad.app8mockup2.Listener.TapTableListener;
import com.sollario.shad.app8mockup2.Requests.App8KillSwitchRequest;
import com.sollario.shad.app8mockup2.Requests.App8TapTableRequest;


import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared steps of the pay-at-table tests: a logged-in user, a table as the app loads it. */
@Config(qualifiers = "w360dp-h740dp") // a phone's screen: the default 470dp leaves the bill list no height
public abstract class TableTest extends AppTest {
    /**
     * Reset to null before each request and polled by waitFor until a listener fills it. It holds
     * a Configuration, a TableTab, an Integer error code or a redirect String.
     */
    private Object got;

    /** Logs in through the login request and takes the kill switch's configuration, as MainActivity does. */
    protected User login(String email, String password) {
        got = null;
        App8KillSwitchRequest ks = new App8KillSwitchRequest(RuntimeEnvironment.getApplication());
        ks.registerListener(new KillSwitchListener() {
            public void onHardKillSwitch() { }
            // Soft and no kill switch both hand over a configuration; a hard kill switch sets
            // nothing, so the wait gets no answer.
            public void onSoftKillSwitch(Configuration c) { got = c; }
            public void onNoKillSwitch(Configuration c) { got = c; }
        });
        ks.doKillSwitchRequest();
        waitFor("the configuration", () -> got != null);
        // The configuration is stored in the model before the login call.
        App8App.getApp().getDataHolder().setConfiguration((Configuration) got);
        User user = logInWithApp(email, password);
        App8App.getApp().getDataHolder().setUser(user);
        return user;
    }

    /** The table as BillSelectionScreen receives it from the table request. */
    protected TableTab table(String restId, String num) {
        got = null;
        App8TapTableRequest request = new App8TapTableRequest(RuntimeEnvironment.getApplication());
        request.registerListener(new TapTableListener() {
            public void onTapTableSuccess(TableTab t) { got = t; }
            public void onTapTableFailed(int code) { got = code; }
            public void onTapTableFailed(TableTab t, int code) { got = code; }
            public void onTapTableRedirect(TableTab t, String to) { got = to; }
        });
        request.doGetTapTableTab(restId, num, App8App.getApp().getDataHolder().getUser(), "");
        waitFor("the table", () -> got != null);
        // Only a success stores a TableTab. After a failure or redirect the field holds an Integer
        // or a String, and this cast throws ClassCastException.
        return (TableTab) got;
    }

    protected Restaurant restaurant(String id) {
        // rest2 is loaded through its table 12 and every other restaurant through table 2; for
        // example, restaurant("rest4") requests rest4's table 2.
        return table(id, id.equals("rest2") ? "12" : "2").getRestaurant();
    }

    /** Opens bill number pos (0-based row) the way BillSelectionScreen's row click does. */
    protected TapSingleBillScreen openBill(String restId, String num, int pos) {
        TableTab t = table(restId, num);
        // currPos is pos + 1, so openBill(..., 0) opens the screen that shows Bill #1.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TapSingleBillScreen.class)
                .putExtra("currTab", t.getAllSessions().get(pos).getTapTab())
                .putExtra("restaurant", t.getRestaurant()).putExtra("currPos", pos + 1);
        return start(TapSingleBillScreen.class, i);
    }

    private final List<ActivityController<?>> started = new ArrayList<>();

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // Every controller is kept so closeScreens can take it down after the test.
        started.add(c);
        return c.get();
    }

    /** Closes the screens, so no table socket outlives its test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : started) {
            // A screen already finished or destroyed may throw here. That exception is ignored so
            // the remaining screens still close.
            try { c.pause().stop().destroy(); } catch (RuntimeException alreadyGone) { }
        }
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static JSONObject session(String id) throws Exception {
        // Reads the server's whole admin state and returns the first session with the given id, or
        // null when none matches.
        org.json.JSONArray list = new JSONObject(server("GET", "__admin/state", null)).getJSONArray("sessions");
        for (int i = 0; i < list.length(); i++) if (list.getJSONObject(i).optString("id").equals(id)) return list.getJSONObject(i);
        return null;
    }
}
