/*
 * Base screen for login activities that offer Google and Facebook sign-in, with a spinner shown
 * while a login is in progress. onCreate builds the Google sign-in client and registers a Facebook
 * callback that reports back to this activity as LoginCompleteListener. On the Google path,
 * googleSignIn starts the sign-in activity, and onActivityResult passes the result to
 * handleSignInResult, which fetches a token in the background and hands it to mGoogleRequest.
 * Results with other request codes go to the Facebook callback manager. OnLoginComplete,
 * OnLoginFailed and cancelled results stop the spinner.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.sollario.shad.app8mockup2.Analytics.BaseSocialLoginAnalyticsBundleCreator;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.LoginCompleteListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8FacebookLoginCallback;
import com.sollario.shad.app8mockup2.Requests.App8GoogleLoginRequest;
import com.sollario.shad.app8mockup2.Util.App8FirebaseAnalytics;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;
import com.sollario.shad.app8mockup2.Util.SpinnerController;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.Arrays;

public class BaseSocialLoginActivity extends BaseActivity implements LoginCompleteListener {

    private GoogleSignInClient mGoogleSignInClient = null;
    private GoogleApiClient mGoogleApiClient;
    private CallbackManager mFBCallBackManager = null;
    private App8GoogleLoginRequest mGoogleRequest = null;

    /**
     * Created at the end of onCreate; the click handlers use it only when a button is tapped,
     * after it exists.
     */
    protected SpinnerController mSpinner = null;

    /**
     * Request code that onActivityResult uses to tell the Google sign-in result apart from
     * Facebook results.
     */
    private int RC_SIGN_IN = 1009;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Kept because inside the anonymous listener `this` means the listener, while
        // logInWithReadPermissions needs the activity.
        final BaseSocialLoginActivity currAct = this;

        // Used without a null check, so every layout of a subclass must contain this button,
        // unlike the Facebook button below.
        View googleSignInBtn = findViewById(R.id.google_sign_in_button);

        googleSignInBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                        BaseSocialLoginAnalyticsBundleCreator.makeCreateAccountWithGoogleAnalyticsBundle(getWindow().getContext(),
                                App8FirebaseAnalytics.getViewTag(googleSignInBtn)));

                googleSignIn();
            }
        });

        // The same client id string is passed for both the server auth code and the ID token, and
        // profile and email are requested.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(getString(R.string.google_android_client_id))
                .requestIdToken(getString(R.string.google_android_client_id))
                .requestProfile()
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        mFBCallBackManager = CallbackManager.Factory.create();

        // Facebook login results go to App8FacebookLoginCallback, which gets an
        // AuthorizationHandler and this activity as the listener for completion or failure.
        LoginManager.getInstance().registerCallback(mFBCallBackManager,
                new App8FacebookLoginCallback(getWindow().getContext(),
                        new AuthorizationHandler(getWindow().getContext(), getDataModel(), null),
                        this));

        final View fbButton = findViewById(R.id.fb_button);

        // The Facebook button is optional; layouts without it show only Google sign-in.
        if (fbButton != null) {

            fbButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                            BaseSocialLoginAnalyticsBundleCreator.makeCreateAccountWithFacebookAnalyticsBundle(getWindow().getContext(),
                                    App8FirebaseAnalytics.getViewTag(fbButton)));

                    mSpinner.startAnimating();

                    // Asks Facebook for the public_profile and email read permissions.
                    LoginManager.getInstance().logInWithReadPermissions(currAct, Arrays.asList("public_profile", "email"));
                }
            });
        }

        mGoogleRequest = new App8GoogleLoginRequest(getWindow().getContext(), this);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.Spinner);

        // Wraps the progress bar with id Spinner together with the window.
        mSpinner = new SpinnerController(progressBar, getWindow());
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Ends any Facebook session each time the screen resumes, so a later tap starts a fresh
        // Facebook login.
        LoginManager.getInstance().logOut();
    }

    @Override
    public void OnLoginComplete(User user) {

        // On success or failure the only work here is stopping the spinner started by a button
        // tap; subclasses can add more.
        mSpinner.stopAnimating();
    }

    @Override
    public void OnLoginFailed(String errorMsg, int errorType) {

        mSpinner.stopAnimating();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {

            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);

        } else {
            // Any request code other than RC_SIGN_IN is passed on to the Facebook callback
            // manager.
            mFBCallBackManager.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result stops the spinner for either provider; on other results it keeps
        // running until OnLoginComplete or OnLoginFailed.
        if (resultCode == RESULT_CANCELED) {

            mSpinner.stopAnimating();
        }
    }

    public void googleSignIn() {

        // The spinner starts before the sign-in screen opens and is stopped by a login callback or
        // by a cancelled result.
        mSpinner.startAnimating();

        // Sign out.
        mGoogleSignInClient.signOut();

        // Signing out first makes the sign-in intent ask for an account again instead of reusing
        // the last one.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();

        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {

        try {

            final BaseSocialLoginActivity act = this;

            // getResult throws ApiException when sign-in failed, which skips the background task.
            final GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // GoogleAuthUtil.getToken blocks on the network, so it runs in doInBackground and not
            // on the main thread.
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {

                    String scopes = "oauth2:";
                    String token = null;

                    try {
                        // If getToken throws IOException or GoogleAuthException, token stays null
                        // and that null is still passed to doGoogleLogin.
                        token = GoogleAuthUtil.getToken(act, account.getAccount().name, scopes);

                    } catch (IOException | GoogleAuthException e) {
                    }

                    // Called on the background thread, not the main thread.
                    mGoogleRequest.doGoogleLogin(token);

                    return token;
                }

                @Override
                protected void onPostExecute(String token) {
                }

            }.execute();

        } catch (ApiException e) {

            // The ApiException status code indicates the detailed failure reason.
        }
    }
}
