// Stand-in for Google Play services' Auth (not served here). There is no Google sign-in screen:
// the sign-in intent is started by the app as usual, and the result it reads back is "cancelled"
// (status 12501) unless a test has set the account it signs in (setTestAccount).
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class Auth {

    private static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount testAccount;

    public static final Api GOOGLE_SIGN_IN_API = new Api(false);

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            GoogleSignInAccount account;
            synchronized (Auth.class) {
                account = testAccount;
            }
            return account == null
                    ? new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED))
                    : new GoogleSignInResult(account, new Status(0));
        }
    };

    private Auth() {
    }

    /** Test setter: the account that the next sign-ins return; null makes them cancelled again. */
    public static synchronized void setTestAccount(GoogleSignInAccount account) {
        testAccount = account;
    }
}
