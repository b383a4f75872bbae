/*
 * A process-wide singleton that persists the current and the previous messaging token in two
 * separate private SharedPreferences files. getInstance keeps the context from its first call;
 * later calls return the same instance and ignore their argument. The setters write with apply, so
 * a new value is visible to readers at once while the disk write happens in the background. They
 * return true regardless of how that write ends.
 */
package com.zenvivio.ipuadmissions.notifications;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenStore {
    private static Context context;
    private static TokenStore instance;

    private TokenStore(Context context) {
        this.context = context;
    }

    /**
     * It is synchronized so that two threads calling it first cannot create two instances.
     */
    public static synchronized TokenStore getInstance(Context context) {
        if (instance == null) {
            instance = new TokenStore(context);
        }
        return instance;
    }

    public String getTagToken() {
        SharedPreferences preferences = this.context.getSharedPreferences("FCMSharedPref", Context.MODE_PRIVATE);
        // Returns null until setTagToken has stored a value.
        return preferences.getString("tagtoken", null);
    }

    public boolean setTagToken(String token) {
        SharedPreferences preferences = this.context.getSharedPreferences("FCMSharedPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("tagtoken", token);
        editor.apply();
        return true;
    }


    public String getOldTagToken() {
        SharedPreferences preferences = this.context.getSharedPreferences("OldFCMSharedPref", Context.MODE_PRIVATE);
        return preferences.getString("oldtagtoken", null);
    }

    public boolean setOldTagToken(String token) {
        SharedPreferences preferences = this.context.getSharedPreferences("OldFCMSharedPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("oldtagtoken", token);
        editor.apply();
        return true;
    }
}
