/*
 * Stand-in for the Fabric Crashlytics SDK's Crashlytics (com.crashlytics.android.Crashlytics), which
 * cannot be had here. It only logs what the screens report and sends nothing anywhere.
 */
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void log(String message) {
        Log.d(TAG, "log " + message);
    }

    public static void setString(String key, String value) {
        Log.d(TAG, "setString " + key + " = " + value);
    }
}
