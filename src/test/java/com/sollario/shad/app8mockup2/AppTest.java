package com.sollario.shad.app8mockup2;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sollario.shad.app8mockup2.Util.App8UserCacheManager;

import app8.stubs.keystore.AndroidKeyStoreProvider;

import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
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
        server("POST", "__admin/reset", "{}");
    }

    private static boolean okHttpInstalled;

    /** Android's HttpURLConnection is OkHttp's, which sends PATCH; the JVM's refuses it. */
    public static synchronized void deviceHttp() {
        if (okHttpInstalled) return;
        OkUrlFactory okHttp = new OkUrlFactory(new OkHttpClient());
        try {
            URL.setURLStreamHandlerFactory(protocol ->
                    protocol.equals("http") || protocol.equals("https") ? okHttp.createURLStreamHandler(protocol) : null);
        } catch (Error alreadySetByAnotherSandbox) {
            // the JVM keeps the first factory
        }
        okHttpInstalled = true;
    }

    /** Runs the main looper until the condition holds, while the app's requests travel. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** The next activity that the given one started, once it has started one. */
    public static Intent nextStarted(Activity activity) {
        Intent[] found = new Intent[1];
        waitFor("an activity to start", () -> (found[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return found[0];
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
