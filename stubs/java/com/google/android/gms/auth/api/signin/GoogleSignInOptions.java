// Stand-in for Google Play services' GoogleSignInOptions: records which account fields the sign-in
// should hand back (e-mail, ID token, server auth code).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null, null);

    final boolean mEmail;
    final String mIdTokenClientId;
    final String mServerClientId;

    private GoogleSignInOptions(boolean email, String idTokenClientId, String serverClientId) {
        mEmail = email;
        mIdTokenClientId = idTokenClientId;
        mServerClientId = serverClientId;
    }

    public static final class Builder {
        private boolean mEmail;
        private String mIdTokenClientId;
        private String mServerClientId;

        public Builder(GoogleSignInOptions options) {
            mEmail = options.mEmail;
            mIdTokenClientId = options.mIdTokenClientId;
            mServerClientId = options.mServerClientId;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            mServerClientId = serverClientId;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            mIdTokenClientId = serverClientId;
            return this;
        }

        /** The profile (id) is always handed back by this stand-in. */
        public Builder requestProfile() {
            return this;
        }

        public Builder requestEmail() {
            mEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mEmail, mIdTokenClientId, mServerClientId);
        }
    }
}
