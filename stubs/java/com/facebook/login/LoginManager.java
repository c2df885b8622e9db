// Stand-in for the Facebook SDK's LoginManager. No Facebook login screen is rebuilt:
// logInWithReadPermissions starts, for a result (request code LOGIN_REQUEST_CODE), an Intent that
// targets nothing and carries the requested permissions and, as extras, the token set with the
// test hook setNextAccessToken (null: the login fails). Whoever answers it (a test) returns those
// extras as the result data, e.g. the started Intent itself; the registered CallbackManager then
// gets RESULT_OK -> onSuccess(LoginResult), RESULT_CANCELED -> onCancel(), no token -> onError.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_PERMISSIONS = "facebook.permissions";
    public static final int LOGIN_REQUEST_CODE = 0xface;
    private static final String EXTRA_TOKEN = "facebook.token";
    private static final String EXTRA_USER_ID = "facebook.userId";

    private static final LoginManager INSTANCE = new LoginManager();
    private static volatile AccessToken sNextAccessToken;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Test hook: the token the next Facebook login hands back (null: the login fails); used up by that login. */
    public static void setNextAccessToken(AccessToken token) {
        sNextAccessToken = token;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(EXTRA_TOKEN) == null) {
                    callback.onError(new FacebookException("Login failed"));
                } else {
                    callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_USER_ID))));
                }
                return true;
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        AccessToken next = sNextAccessToken;
        sNextAccessToken = null;
        if (next != null) {
            intent.putExtra(EXTRA_TOKEN, next.getToken());
            intent.putExtra(EXTRA_USER_ID, next.getUserId());
        }
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /** This stand-in keeps no login session, so there is nothing to end. */
    public void logOut() {
    }
}
