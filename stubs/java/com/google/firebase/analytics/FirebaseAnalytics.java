/*
 * Stand-in for Firebase Analytics' FirebaseAnalytics (com.google.firebase.analytics.FirebaseAnalytics),
 * which cannot be had here. It only logs the events the screens log and sends nothing anywhere.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * The stub drops params, which Firebase Analytics records with the event.
     */
    public void logEvent(String name, Bundle params) {
        Log.d(TAG, "logEvent " + name);
    }
}
