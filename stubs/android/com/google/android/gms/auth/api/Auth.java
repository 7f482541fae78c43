/* Stand-in for Google Play services' com.google.android.gms.auth.api.Auth (not served here). The sign-in intent
 * carries the answer the sign-in screen would give ("googleSignInAccount": the id token
 * "google-standin-id-token"); handed back as the activity result's data, it reads as a signed-in account.
 * No data (cancelled) reads as status 12501 (sign-in cancelled). */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>();

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                    .putExtra("googleSignInAccount", "google-standin-id-token");
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String idToken = data == null ? null : data.getStringExtra("googleSignInAccount");
            if (idToken == null) {
                return new GoogleSignInResult(null, new Status(12501, "Sign in cancelled"));
            }
            return new GoogleSignInResult(new GoogleSignInAccount(idToken), new Status(0, null));
        }
    };
}
