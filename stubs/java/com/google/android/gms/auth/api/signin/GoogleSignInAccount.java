// Stand-in for Google Play services' GoogleSignInAccount: the account a Google sign-in hands back
// (e-mail, id, ID token, server auth code). Tests build one for GoogleSignIn.setNextAccount.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {
    private final String mEmail;
    private final String mId;
    private final String mIdToken;
    private final String mServerAuthCode;

    public GoogleSignInAccount(String email, String id, String idToken, String serverAuthCode) {
        mEmail = email;
        mId = id;
        mIdToken = idToken;
        mServerAuthCode = serverAuthCode;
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

    public String getIdToken() {
        return mIdToken;
    }

    public String getServerAuthCode() {
        return mServerAuthCode;
    }
}
