/* Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (not served here): a fixed local token. */
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return "firebase-standin-token";
    }
}
