// Stand-in for Google Play services' GoogleSignInClient: builds the sign-in Intent and signs out.
// No account picker is rebuilt: the Intent targets nothing and carries, as extras, the account
// set with GoogleSignIn.setNextAccount (only the fields the options asked for). Whoever answers the
// Intent (a test) returns those extras as the result data, e.g. the started Intent itself; no
// account means the user backed out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(GoogleSignInOptions options) {
        mOptions = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        GoogleSignInAccount next = GoogleSignIn.sNextAccount;
        GoogleSignIn.sNextAccount = null;
        if (next != null) {
            intent.putExtra(GoogleSignIn.EXTRA_ID, next.getId());
            if (mOptions.mEmail) {
                intent.putExtra(GoogleSignIn.EXTRA_EMAIL, next.getEmail());
            }
            if (mOptions.mIdTokenClientId != null) {
                intent.putExtra(GoogleSignIn.EXTRA_ID_TOKEN, next.getIdToken());
            }
            if (mOptions.mServerClientId != null) {
                intent.putExtra(GoogleSignIn.EXTRA_AUTH_CODE, next.getServerAuthCode());
            }
        }
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.sLastAccount = null;
        return Tasks.forResult(null);
    }
}
