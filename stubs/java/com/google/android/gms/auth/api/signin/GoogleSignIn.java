// Stand-in for Google Play services' GoogleSignIn: makes the client and reads the sign-in result.
// Test hook: setNextAccount(account) chooses the account the sign-in screen will hand back
// (null: the user backs out); it is used up by the next getSignInIntent(). See GoogleSignInClient for the Intent round trip.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final String EXTRA_ID = "googleSignIn.id";
    static final String EXTRA_EMAIL = "googleSignIn.email";
    static final String EXTRA_TOKEN = "googleSignIn.token";

    static volatile GoogleSignInAccount sNextAccount;
    static volatile GoogleSignInAccount sLastAccount;

    private GoogleSignIn() {
    }

    public static void setNextAccount(GoogleSignInAccount account) {
        sNextAccount = account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sLastAccount;
    }

    /** Fails with status 12501 (sign-in cancelled) when the data holds no account. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return Tasks.forException(new ApiException(12501, "Sign-in cancelled"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_TOKEN));
        sLastAccount = account;
        return Tasks.forResult(account);
    }
}
