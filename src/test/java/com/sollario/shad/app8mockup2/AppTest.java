package com.sollario.shad.app8mockup2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Activity.App8App;
import com.sollario.shad.app8mockup2.Data.Configuration;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.LoginCompleteListener;
import com.sollario.shad.app8mockup2.Requests.App8LoginRequest;
import com.sollario.shad.app8mockup2.Util.App8UserCacheManager;
import com.squareup.picasso.PicassoProvider;
import com.google.firebase.analytics.FirebaseAnalytics;

import app8.stubs.keystore.AndroidKeyStoreProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.json.JSONObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Shared plumbing of the tests: the stand-in server on this machine, and waiting for the app's requests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String SERVER = "http://127.0.0.1:3008/";

    /** A device with its keystore, a fresh cache and the server's seed data. */
    @Before
    public void freshDeviceAndServer() throws Exception {
        deviceHttp();
        AndroidKeyStoreProvider.install();
        Field cache = App8UserCacheManager.class.getDeclaredField("mEncPref");
        cache.setAccessible(true);
        cache.set(null, null);
        FirebaseAnalytics.getInstance(null).getLoggedEvents().clear();
        server("POST", "__admin/reset", "{}");
        // a device creates the manifest's providers with the app; Robolectric leaves the image loader's out
        Robolectric.buildContentProvider(PicassoProvider.class).create("com.sollario.shad.app8mockup2.com.squareup.picasso");
    }

    private static boolean okHttpInstalled;

    /** Android's HttpURLConnection is OkHttp's, which sends PATCH; the JVM's refuses it. The QR codes' host is the stand-in. */
    public static synchronized void deviceHttp() {
        if (okHttpInstalled) return;
        OkUrlFactory okHttp = new OkUrlFactory(new OkHttpClient.Builder()
                .dns(host -> Dns.SYSTEM.lookup(host.equals("qr.app.example") ? "127.0.0.1" : host)).build());
        try {
            URL.setURLStreamHandlerFactory(protocol ->
                    protocol.equals("http") || protocol.equals("https") ? okHttp.createURLStreamHandler(protocol) : null);
        } catch (Error alreadySetByAnotherSandbox) {
            // the JVM keeps the first factory
        }
        okHttpInstalled = true;
    }

    /** Runs the main looper, its clock going with the real one, until the condition holds while the app's requests travel. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Logs in with the app's own login request; the User built from the answer caches its token and id, as on a login screen. */
    public static User logInWithApp(String email, String password) {
        User[] got = new User[1];
        App8LoginRequest request = new App8LoginRequest(RuntimeEnvironment.getApplication());
        request.RegisterListener(new LoginCompleteListener() {
            public void OnLoginComplete(User user) { got[0] = user; }
            public void OnLoginFailed(String message, int code) { throw new AssertionError("login failed: " + code); }
        });
        request.PerformLogin(email, password);
        waitFor("the login", () -> got[0] != null);
        return got[0];
    }

    /** The kill switch's settings from the stand-in, put in the model as MainActivity stores them. */
    public static void serverConfiguration() throws Exception {
        App8App.getApp().getDataHolder().setConfiguration(new Configuration(new JSONObject(server("GET", "app/android.json", null))));
    }

    /** The last analytics event the app logged under the name, or null. */
    public static Bundle loggedEvent(String name) {
        Bundle found = null;
        for (Bundle event : FirebaseAnalytics.getInstance(null).getLoggedEvents()) {
            if (name.equals(event.getString(RuntimeEnvironment.getApplication().getString(R.string.event_name)))) found = event;
        }
        return found;
    }

    /** Waits for a popup to show and gives its texts, title first. */
    public static String popup() {
        waitFor("a popup", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Presses one of the shown popup's buttons, and lets what it posts run (its dismiss listener). */
    public static void press(int popupButton) {
        ShadowDialog.getLatestDialog().findViewById(popupButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The next activity that the given one started, once it has started one. */
    public static Intent nextStarted(Activity activity) {
        Intent[] found = new Intent[1];
        waitFor("an activity to start", () -> (found[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return found[0];
    }

    /** The texts a person sees on the activity's window, top to bottom. */
    public static String visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    public static String visibleTexts(View root) {
        StringBuilder out = new StringBuilder();
        collectTexts(root, out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Writes a PNG of the activity's window to target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    public static File screenshot(View decor, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screens.dir", "target/screens"), name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream file = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        return out;
    }

    /** The next activity that the given one started, which must be of the expected class. */
    public static Intent nextStarted(Activity activity, Class<?> expected) {
        Intent next = nextStarted(activity);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Sends a JSON body to one of the stand-in server's admin or API paths and returns the reply. */
    public static String server(String method, String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Content-Type", "application/json");
            if (json != null) {
                c.setDoOutput(true);
                try (OutputStream o = c.getOutputStream()) { o.write(json.getBytes(StandardCharsets.UTF_8)); }
            }
            int code = c.getResponseCode();
            byte[] body = (code < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes();
            return new String(body, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
