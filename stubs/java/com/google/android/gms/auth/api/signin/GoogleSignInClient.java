// Stand-in for Google Play services' GoogleSignInClient: builds the sign-in Intent and signs out.
// No account picker is rebuilt: the Intent targets nothing and carries, as extras, the account
// set with GoogleSignIn.setNextAccount (its e-mail only when the options asked for it). Whoever answers the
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
            intent.putExtra(GoogleSignIn.EXTRA_TOKEN, next.getToken());
            if (mOptions.mEmail) {
                intent.putExtra(GoogleSignIn.EXTRA_EMAIL, next.getEmail());
            }
        }
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.sLastAccount = null;
        return Tasks.forResult(null);
    }
}
