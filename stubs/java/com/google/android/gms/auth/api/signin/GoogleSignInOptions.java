// Stand-in for Google Play services' GoogleSignInOptions: records whether the sign-in should hand
// back the e-mail.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);

    final boolean mEmail;

    private GoogleSignInOptions(boolean email) {
        mEmail = email;
    }

    public static final class Builder {
        private boolean mEmail;

        public Builder(GoogleSignInOptions options) {
            mEmail = options.mEmail;
        }

        /** No server auth code is handed back by this stand-in. */
        public Builder requestServerAuthCode(String serverClientId) {
            return this;
        }

        /** No ID token is handed back by this stand-in. */
        public Builder requestIdToken(String serverClientId) {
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
            return new GoogleSignInOptions(mEmail);
        }
    }
}
