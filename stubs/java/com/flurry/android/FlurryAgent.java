/*
 * Stand-in for the Flurry analytics SDK's FlurryAgent (com.flurry.android.FlurryAgent), which cannot
 * be had here. It only logs the calls the screens make and sends nothing anywhere.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    /**
     * The stub ignores apiKey, unlike Flurry, which opens the session under that key.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.d(TAG, "onStartSession " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "onEndSession " + context.getClass().getSimpleName());
    }

    public static void setCaptureUncaughtExceptions(boolean captureExceptions) {
        Log.d(TAG, "setCaptureUncaughtExceptions " + captureExceptions);
    }
}
