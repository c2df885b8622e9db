package com.sollario.shad.app8mockup2.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.sollario.shad.app8mockup2.Activity.*;
import com.sollario.shad.app8mockup2.AppTest;
import com.sollario.shad.app8mockup2.Data.*;
import com.sollario.shad.app8mockup2.Listener.*;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.*;
import com.sollario.shad.app8mockup2.Util.App8CheckInPayload;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Opens every activity of the manifest from the intent its caller builds, with data the app's own
 * requests fetched, waits for what it shows, and writes a PNG of it (and of a popup it opens) to
 * target/screens/. A 360x640 dp phone at hdpi (960 px) gets the _small layouts; xxhdpi the others.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ScreensTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> broken = new ArrayList<>();
    private final Set<String> opened = new TreeSet<>();
    private Object[] heard;
    private String heardName;

    /** A listener of the given type that keeps the first call it hears. */
    @SuppressWarnings("unchecked")
    private <L> L listener(Class<L> type) {
        heard = null;
        return (L) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? proxy == args[0] : 0;
            heardName = m.getName();
            heard = args == null ? new Object[0] : args;
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    private <T> T answer() {
        waitFor("the answer", () -> heard != null);
        assertFalse(heardName, heardName.contains("Fail") || heardName.contains("Error"));
        return (T) heard[0];
    }

    /** An intent as BaseActivity.startAppActivity builds it, with the caller's extras (key, value, ...). */
    private Intent to(Class<?> screen, SCREEN_ID from, Object... extras) {
        Intent i = new Intent(app, screen).putExtra(app.getString(R.string.app8_from_screen_key), from);
        for (int k = 0; k < extras.length; k += 2) {
            if (extras[k + 1] instanceof Parcelable) i.putExtra((String) extras[k], (Parcelable) extras[k + 1]);
            else i.putExtra((String) extras[k], (Serializable) extras[k + 1]);
        }
        return i;
    }

    /** The intent with the activity the manifest's filters pick for it, as Android does. */
    private Intent resolved(Intent intent) {
        return intent.setComponent(intent.resolveActivity(app.getPackageManager()));
    }

    /** Opens the screen, waits until it shows the text, photographs it; a failure is noted and the next screen goes on. */
    private void open(String name, Intent intent, String shows) {
        opened.add(intent.getComponent().getClassName());
        Dialog before = ShadowDialog.getLatestDialog();
        try {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            Activity a = c.get();
            waitFor(name + " showing " + shows, () -> visibleTexts(a).contains(shows));
            System.out.println("== " + name + "\n" + visibleTexts(a) + "-> " + screenshot(a, name));
            Dialog popup = ShadowDialog.getLatestDialog();
            if (popup != null && popup != before && popup.isShowing()) {
                System.out.println("   popup: " + visibleTexts(popup.getWindow().getDecorView()).replace('\n', ' ')
                        + "-> " + screenshot(popup.getWindow().getDecorView(), name + "-popup"));
                popup.dismiss();
            }
            c.pause().stop().destroy();
        } catch (Throwable e) {
            e.printStackTrace();
            broken.add(name + ": " + e);
        }
    }

    @Test
    public void everyManifestActivityOpensFromItsCallersIntent() throws Exception {
        // logged out: the start, onboarding and sign-in screens
        open("MainActivity", app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), "");
        open("OnboardingScreen", new Intent(app, OnboardingScreen.class).putExtra(app.getString(R.string.silent_login_failed), false)
                .putExtra(app.getString(R.string.app8_data_model_key), ((App8App) app).getDataHolder()), "");
        open("KillSwitchScreen", new Intent(app, KillSwitchScreen.class), "");
        open("LoginScreen_small", to(LoginScreen.class, SCREEN_ID.ONBOARDING_SCREEN), "");
        open("ChooseAccountScreen", to(ChooseAccountScreen.class, SCREEN_ID.ONBOARDING_SCREEN), "");
        open("SignUpScreen", to(SignUpScreen.class, SCREEN_ID.CHOOSE_ACCOUNT_SCREEN), "");
        open("ResetPasswordScreen", to(ResetPasswordScreen.class, SCREEN_ID.BASE_SCREEN), "");
        open("DeepLinkingActivity", resolved(new Intent(Intent.ACTION_VIEW, Uri.parse("app8://open?restaurant-id=rest1"))
                .addCategory(Intent.CATEGORY_BROWSABLE)), "");

        // logged in as the login screen does it, at a fix near the restaurants, with data from the app's requests
        App8LoginRequest login = new App8LoginRequest(app);
        login.RegisterListener(listener(LoginCompleteListener.class));
        login.PerformLogin("alice@example.com", "password1");
        User user = answer();
        DataModelHolder model = ((App8App) app).getDataHolder(); // the deep link reset it
        model.setUser(user);
        ((App8App) app).setIsLaunched(true);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.5019);
        here.setLongitude(-73.5675);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);

        App8RestaurantsRequest restaurantsRequest = new App8RestaurantsRequest(app);
        restaurantsRequest.registerListener(listener(RestaurantsListener.class));
        restaurantsRequest.doGetRestaurantsRequest(user, here);
        ArrayList<Restaurant> restaurants = answer();
        Restaurant bistro = restaurants.get(0), tapBar = restaurants.get(1);
        assertEquals("rest1 rest2", bistro.getID() + " " + tapBar.getID());
        App8TapTableRequest tableRequest = new App8TapTableRequest(app);
        tableRequest.registerListener(listener(TapTableListener.class));
        tableRequest.doGetTapTableTab("rest2", "12", user, "");
        TableTab table = answer();
        App8TapPayRequest pay = new App8TapPayRequest(app);
        pay.registerListener(listener(PayBillListener.class));
        pay.doTapPayBillRequest(table.getAllSessions().get(2).getTapTab(), null, user, user.getPayOptions().get(0), 0);
        RatingLists ratings = answer();
        App8GetReceiptsRequest receiptsRequest = new App8GetReceiptsRequest(app, new AuthorizationHandler(app, model, null));
        receiptsRequest.registerListener(listener(GetReceiptsListener.class));
        receiptsRequest.doGetReceiptsrequest(user);
        Receipt receipt = this.<ArrayList<Receipt>>answer().get(0);
        String ratingsKey = app.getString(R.string.app8_ratings_parcel_key), pointsKey = app.getString(R.string.app8_ratings_points_key);
        HashMap<String, String> menuParams = new HashMap<>();
        menuParams.put("restaurantId", "rest2");
        menuParams.put("tableNum", "12");

        open("HomeScreen", new Intent(app, HomeScreen.class).putExtra(app.getString(R.string.app8_data_model_key), model), "Harbour Grill");
        open("AccountScreen", to(AccountScreen.class, SCREEN_ID.ACCOUNT_SCREEN), "Alice Martin");
        open("ReceiptScreen", to(ReceiptScreen.class, SCREEN_ID.RECEIPT_SCREEN), "$51.57");
        open("SettingsScreen", to(SettingsScreen.class, SCREEN_ID.BASE_SCREEN), "");
        open("FavouritesScreen", new Intent(app, FavouritesScreen.class), bistro.getName());
        open("RestaurantMapActivity", to(RestaurantMapActivity.class, SCREEN_ID.BASE_SCREEN, "Restaurant", new Restaurant("", "", "")), "");
        open("RestaurantDetailsScreen", to(RestaurantDetailsScreen.class, SCREEN_ID.HOME_SCREEN, "Restaurant", bistro), bistro.getDescription());
        open("LoyaltyInfoScreen", to(LoyaltyInfoScreen.class, SCREEN_ID.RESTAURANT_DETAILS_SCREEN, "Restaurant", bistro), "1250");
        open("TableEntryScreen", to(TableEntryScreen.class, SCREEN_ID.RESTAURANT_DETAILS_SCREEN, "Restaurant", tapBar), "");
        open("BillSelectionScreen", to(BillSelectionScreen.class, SCREEN_ID.BASE_SCREEN, "restaurant", tapBar, "restID", "rest2", "tableNum", "12"), "Caesar salad");
        open("TapSingleBillScreen", to(TapSingleBillScreen.class, SCREEN_ID.BASE_SCREEN,
                "currTab", table.getAllSessions().get(0).getTapTab(), "restaurant", table.getRestaurant(), "currPos", 1), "Fries");
        open("MultiSelectionScreen", to(MultiSelectionScreen.class, SCREEN_ID.BILL_SELECTION_SCREEN, "table", table), "Caesar salad");
        open("TipViewActivity", to(TipViewActivity.class, SCREEN_ID.TAP_ACTIVE_TAB_CONTROLLER, "Receiver", new ResultReceiver(new Handler(Looper.getMainLooper()))), "");
        open("GooglePayActivity", to(GooglePayActivity.class, SCREEN_ID.CONFIRM_PAYMENT_OVERLAY, app.getString(R.string.g_pay_load), new GooglePayPayload(1495, tapBar),
                app.getString(R.string.g_pay_receiver), new ResultReceiver(new Handler(Looper.getMainLooper()))), "");
        open("StarRatingScreen_small", to(StarRatingScreen.class, SCREEN_ID.TAP_ACTIVE_TAB_CONTROLLER, ratingsKey, ratings, pointsKey, 75), "75");
        open("ReceiptDetailsScreen", to(ReceiptDetailsScreen.class, SCREEN_ID.RECEIPT_SCREEN, "Receipt", receipt), "Poutine");
        open("CreditCardOverlay", to(CreditCardOverlay.class, SCREEN_ID.CREDIT_CARD_OVERLAY_SCREEN, "TYPE", "EDIT"), "4242");
        open("PaymentRegistrationScreen", to(PaymentRegistrationScreen.class, SCREEN_ID.RESTAURANT_DETAILS_SCREEN,
                "TYPE", "ADD", "COMPLETECHECKIN", new App8CheckInPayload(bistro)), "");
        open("PersonalInfoScreen", to(PersonalInfoScreen.class, SCREEN_ID.ACCOUNT_SCREEN), "alice@example.com");
        open("ChangePasswordScreen", to(ChangePasswordScreen.class, SCREEN_ID.PERSONAL_INFO_SCREEN), "");
        open("ReferralScreen_small", to(ReferralScreen.class, SCREEN_ID.BASE_SCREEN), "");
        open("UserGroupsScreen", to(UserGroupsScreen.class, SCREEN_ID.ACCOUNT_SCREEN), "Regulars");
        open("WebViewActivity", to(WebViewActivity.class, SCREEN_ID.BILL_SELECTION_SCREEN, "url", tapBar.getMenuURL(app), "params", menuParams), "");

        App8CheckInRequest checkIn = new App8CheckInRequest(app, new AuthorizationHandler(app, model, null));
        checkIn.registerListener(listener(CheckInListener.class));
        checkIn.doCheckInRequest(user, bistro);
        Session session = answer();
        model.setActiveSession(session);
        open("ActiveTabScreen", to(ActiveTabScreen.class, SCREEN_ID.RESTAURANT_DETAILS_SCREEN, "tabOpened", true, "restaurantName", bistro.getName()), bistro.getAddress());
        open("ActiveTabUserGroupView", to(ActiveTabUserGroupView.class, SCREEN_ID.ACTIVE_TAB_SCREEN, "Restaurant", session.getSessionRestaurant()), "Regulars");

        RuntimeEnvironment.setQualifiers("+xxhdpi"); // 1920 px: the regular layouts
        open("LoginScreen", to(LoginScreen.class, SCREEN_ID.ONBOARDING_SCREEN), "");
        open("ReferralScreen", to(ReferralScreen.class, SCREEN_ID.BASE_SCREEN), "");
        open("StarRatingScreen", to(StarRatingScreen.class, SCREEN_ID.TAP_ACTIVE_TAB_CONTROLLER, ratingsKey, ratings, pointsKey, 75), "75");

        assertEquals("screens that did not open", "[]", broken.toString());
        Set<String> declared = new TreeSet<>();
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.startsWith(app.getPackageName())) declared.add(info.name);
        }
        assertEquals(declared, opened);
    }
}
