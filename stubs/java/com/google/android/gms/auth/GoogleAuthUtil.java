// Stand-in for Google Play services' GoogleAuthUtil: issues an OAuth token for the account that
// signed in through the GoogleSignIn stand-in. No token service is rebuilt: the token is derived
// from the account id and the scope (SHA-256, URL-safe Base64, prefixed "oauth-"), so the same
// account and scope always give the same token.
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (accountName == null || account == null || !accountName.equals(account.getEmail())) {
            throw new GoogleAuthException("BadUsername: " + accountName + " is not signed in");
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((account.getId() + " " + scope).getBytes(StandardCharsets.UTF_8));
            return "oauth-" + Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new GoogleAuthException(e.getMessage());
        }
    }
}
