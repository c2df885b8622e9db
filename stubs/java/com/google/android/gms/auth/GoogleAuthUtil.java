// Stand-in for Google Play services' GoogleAuthUtil: hands back the OAuth token of the account that
// signed in through the GoogleSignIn stand-in, the one set with GoogleSignIn.setNextAccount. No
// token service is rebuilt.
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (accountName == null || account == null || !accountName.equals(account.getEmail())) {
            throw new GoogleAuthException("BadUsername: " + accountName + " is not signed in");
        }
        return account.getToken();
    }
}
