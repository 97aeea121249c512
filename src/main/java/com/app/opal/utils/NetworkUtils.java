/*
 * A lazily built singleton that reports whether the device has an active network, as read from the
 * system ConnectivityManager.
 */
package com.app.opal.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static NetworkUtils instance;

    protected NetworkUtils() {

    }

    public static NetworkUtils getInstance() {
        if (instance == null) {
            instance = new NetworkUtils();
        }
        return instance;
    }

    /**
     * Counts a connecting network as available, as the schedule view does.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A null active network gives false and a connecting one gives true, so a network that is
        // still coming up already counts as available.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

}
