/*
 * Handles token-refresh callbacks from Firebase Instance ID. It reads the current token and stores
 * it through the TokenStore singleton, where getTagToken can read it later.
 */
package com.zenvivio.ipuadmissions.notifications;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    String token = "", oldToken = "";

    public MyFirebaseInstanceIDService() {
    }

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);
        saveToken(refreshedToken);
    }

    private void saveToken(String token) {
        // The application context is passed because TokenStore keeps the first context it receives
        // in a static field.
        TokenStore.getInstance(this.getApplicationContext()).setTagToken(token);
    }
}
