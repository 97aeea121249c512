package com.app.opal.utils;

import android.util.Log;

/**
 * Static logging through android.util.Log under one tag. The message goes through String.valueOf,
 * so a null message logs "null" instead of throwing.
 */
public class Logger {

    /**
     * Every message uses this one tag, so filtering the log by it shows them all.
     */
    private static final String TAG = "Opal";

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

}
