/*
 * Runs the launch sequence that decides where the app opens. Each onResume checks for a rooted
 * device, then for a network, then sends the kill switch request; its callbacks either open
 * KillSwitchScreen, show an upgrade popup, or go straight to a silent login with the cached token
 * and user id. The Configuration from the kill switch answer is kept in mAppConfig until
 * startAppFlow stores it, with any user, in the application's DataModelHolder and opens HomeScreen
 * or OnboardingScreen. Popup buttons, matched by tag, resume the sequence at the right step.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.sollario.shad.app8mockup2.Controller.SimplePopup;
import com.sollario.shad.app8mockup2.Data.Configuration;
import com.sollario.shad.app8mockup2.Data.DataModelHolder;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.App8LocationListener;
import com.sollario.shad.app8mockup2.Listener.KillSwitchListener;
import com.sollario.shad.app8mockup2.Listener.MessageBroadCastListener;
import com.sollario.shad.app8mockup2.Listener.SilentLoginListener;
import com.sollario.shad.app8mockup2.Location.App8LocationChecker;
import com.sollario.shad.app8mockup2.NotificationSettings.GlobalNetworkNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.NotificationSettings.JailbreakNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.NotificationSettings.KillSwitchNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8KillSwitchRequest;
import com.sollario.shad.app8mockup2.Requests.App8SilentLoginRequest;
import com.sollario.shad.app8mockup2.Util.App8FirebaseTokenService;
import com.sollario.shad.app8mockup2.Util.App8UserCacheManager;
import com.sollario.shad.app8mockup2.Util.SpinnerController;
import com.google.firebase.messaging.RemoteMessage;
import com.scottyab.rootbeer.RootBeer;

public class MainActivity extends AppCompatActivity implements MessageBroadCastListener,
        ActivityCompat.OnRequestPermissionsResultCallback, KillSwitchListener,
        SimplePopup.PopupListener, App8LocationListener, SilentLoginListener{

    /**
     * One popup instance serves the root, connectivity and upgrade notices; the callbacks tell
     * them apart by tag.
     */
    private SimplePopup mKSwitchNotification = null;
    private App8KillSwitchRequest mKSwitchRequest = null;
    /**
     * Set by onSoftKillSwitch or onNoKillSwitch and read by startAppFlow; null until the kill
     * switch request answers.
     */
    private Configuration mAppConfig = null;
    private App8LocationChecker mLocationChecker = null;
    private App8FirebaseTokenService mFirebaseTokenService = null;
    private App8SilentLoginRequest mSilentLoginRequest = null;
    private BaseActivity mCurrActivity = null;
    private SpinnerController mSpinner = null;
    private App8App mApp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mKSwitchNotification = new SimplePopup(this.getWindow().getContext(), this);
        mKSwitchRequest = new App8KillSwitchRequest(this.getWindow().getContext());
        mKSwitchRequest.registerListener(this);

        mSilentLoginRequest = new App8SilentLoginRequest(this.getWindow().getContext());
        mSilentLoginRequest.registerListener(this);

        //Check the device location
        mLocationChecker = new App8LocationChecker(this.getWindow().getContext(), this);
        mLocationChecker.checkLocation();

        mSpinner = new SpinnerController((ProgressBar)findViewById(R.id.splash_loader), getWindow());

        mCurrActivity = null;

        ((App8App) this.getApplication().getApplicationContext()).setIsLaunched(true);
        mApp = (App8App) this.getApplication().getApplicationContext();
    }

    /**
     * Runs on every return to this screen, so coming back from the store page repeats the whole
     * check.
     */
    protected void onResume() {
        super.onResume();
        mSpinner.startAnimating();

        //Check connectivity before the kill switch request
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network, or one neither connected nor connecting, counts as offline.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        RootBeer rootBeer = new RootBeer(MainActivity.this);
        // A rooted device gets the jailbreak notice and the spinner stops; no kill switch request
        // is sent on this path.
        if (rootBeer.isRooted()) {
            mKSwitchNotification.showPopup(JailbreakNotificationSettingsCreator.makeJailBreakNotification(MainActivity.this), MainActivity.this);
            mSpinner.stopAnimating();
        }
        else if (!isConnected) {
            // Offline leaves the spinner running behind the connectivity popup, whose first button
            // retries the kill switch request.
            mKSwitchNotification.showPopup(GlobalNetworkNotificationSettingsCreator.makeConnectivityRequiredNotification(this), this);
        }
        else {
            mKSwitchRequest.doKillSwitchRequest();
        }
    }

    protected void onStop() {
        super.onStop();
        mSpinner.stopAnimating();
    }

    public void setCurrActivity(BaseActivity currActivity) {
        mCurrActivity = currActivity;
    }

    public BaseActivity getCurrentActivity() {
        return mCurrActivity;
    }

    public void startAppFlow(Configuration appConfig, User user, Boolean wasSilentLogin) {

        DataModelHolder holder = mApp.getDataHolder();
        holder.setConfiguration(appConfig);

        Intent i = null;

        // No user means onboarding; the extra is true only when coming from onSilentLoginFailed.
        if (user == null) {
            i = new Intent(this, OnboardingScreen.class);
            i.putExtra(getString(R.string.silent_login_failed), wasSilentLogin);
        }
        else {
            holder.setUser(user);
            i = new Intent(this, HomeScreen.class);
        }

        // The whole holder travels with the intent in both cases.
        i.putExtra(getString(R.string.app8_data_model_key), holder);

        final Intent intent = i;

        Handler h = new Handler();

        // Starts the next screen after 200 ms and finishes this one so Back does not return to the
        // splash screen.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                finish();
            }
        }, 200);

    }

    //Function for user to test crash reports and verify integration
    public void forceCrash() {

        throw new RuntimeException("This is a crash");

    }


    @Override
    public void onHardKillSwitch() {

        // A hard kill switch replaces this screen with KillSwitchScreen, with no popup and no
        // login.
        startActivity(new Intent(this, KillSwitchScreen.class));
        finish();

    }

    @Override
    public void onSoftKillSwitch(Configuration appConfig) {

        mAppConfig = appConfig;
        // A soft kill switch keeps the config and shows the upgrade popup; the login continues
        // from the popup callbacks.
        mKSwitchNotification.showPopup(KillSwitchNotificationSettingsCreator
                .makeKillSwitchNotificationSettings(this.getWindow().getContext()), this);

    }

    @Override
    public void onNoKillSwitch(Configuration appConfig) {

        mAppConfig = appConfig;
        doSilentLogin();
    }

    public void doSilentLogin() {

        // Cached credentials from App8UserCacheManager. The branch that skips the request starts
        // onboarding with wasSilentLogin false; otherwise the request answers through
        // onSilentLoginSuccess or onSilentLoginFailed.
        String userToken = App8UserCacheManager.getUserToken(this.getWindow().getContext());
        String userId = App8UserCacheManager.getUserId(this.getWindow().getContext());

        if ((userToken == "") || (userId == "")) {
            startAppFlow(mAppConfig, null, false);
        }
        else {
            mSilentLoginRequest.doSilentLogin(userToken, userId);
        }
    }

    @Override
    public void onPopupFirstButtonPressed(String popupTag) {

        // The upgrade popup's first button dismisses it and continues to silent login; the
        // connectivity popup's first button dismisses it and retries the kill switch request.
        if (popupTag.equals("upgrade")) {
            mKSwitchNotification.dismissPopup();
            doSilentLogin();
        }
        if (popupTag.equals("Connectivity")) {
            mKSwitchNotification.dismissPopup();
            mKSwitchRequest.doKillSwitchRequest();
        }
    }

    @Override
    public void onPopupShown(String popupTag) {

    }

    @Override
    public void onPopupDismissed(String popupTag) {

    }

    @Override
    public void onPopupCancelled(String popupTag) {

        // Cancelling the upgrade popup also continues to silent login, without calling
        // dismissPopup.
        if (popupTag.equals("upgrade")) {
            doSilentLogin();
        }
    }

    @Override
    public void onPopupSecondButtonPressed(String popupTag) {

        // Opens the store link from resources; the flow does not continue here, but onResume runs
        // the checks again when the user comes back.
        if (popupTag.equals("upgrade")) {
            mKSwitchNotification.dismissPopup();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getString(R.string.google_play_link)));
            startActivity(intent);
        }

    }

    @Override
    public void onSilentLoginSuccess(User user) {

        // Success goes home with the user; failure goes to onboarding flagged as a failed silent
        // login.
        startAppFlow(mAppConfig, user, false);
    }

    @Override
    public void onSilentLoginFailed() {

        startAppFlow(mAppConfig, null, true);
    }

    @Override
    public void onCachedLocationReceived(App8LocationChecker.LOCATION_STATE locationCode, Location location) {

    }

    @Override
    public void onLocationUpdated(App8LocationChecker.LOCATION_STATE locationCode, Location location) {

    }

    @Override
    public void onMessageBroadCasted(RemoteMessage message) {

    }
}
