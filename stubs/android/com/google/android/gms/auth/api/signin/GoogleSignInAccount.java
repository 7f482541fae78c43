/* Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount (not served here):
 * just the id token. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String idToken;

    public GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
