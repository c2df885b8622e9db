// Stand-in for Google Play services' GoogleSignInAccount: the account a Google sign-in hands back
// (e-mail, id, and the OAuth token GoogleAuthUtil gives for it). Tests build one for GoogleSignIn.setNextAccount.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {
    private final String mEmail;
    private final String mId;
    private final String mToken;

    public GoogleSignInAccount(String email, String id, String token) {
        mEmail = email;
        mId = id;
        mToken = token;
    }

    /** The device account of this sign-in, or null when the e-mail was not requested. */
    public Account getAccount() {
        return mEmail == null ? null : new Account(mEmail, "com.google");
    }

    public String getEmail() {
        return mEmail;
    }

    public String getId() {
        return mId;
    }

    /** The stand-in's: the OAuth token GoogleAuthUtil hands back for this account. */
    public String getToken() {
        return mToken;
    }
}
