/*
 * Reacts to Firebase instance ID token refreshes by fetching the current token. The returned value
 * is not kept or passed on here.
 */
package com.cyrelin.hackex.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Handles Firebase instance ID token refreshes.
 */
public final class HackExFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = HackExFirebaseInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {

        FirebaseInstanceId.getInstance().getToken();
    }
}
