/*
 * Registers itself with LocationManager as the listener for up to two providers. Each delivered
 * fix is turned into strings and stored, and a short-lived thread then builds a JSON body with the
 * employee and session ids and posts it. connectLocationService must run before any fix arrives,
 * and endLocationUpdates stops delivery; the status and provider callbacks do nothing.
 */
package com.app.opal.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.app.opal.apicaller.APICall;
import com.app.opal.apicaller.AbstractApiModel;
import com.app.opal.apicaller.ApiModelForRequest;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.Constants;
import com.app.opal.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Listens to the GPS and network providers. Each fix is kept in the preferences under "lat" and
 * "lon", which check-in requests read, and is posted to the server on a background thread.
 */
public class LocationTracker implements LocationListener {

    private Context context;
    private AppPreferences appPreferences;
    /**
     * Stays null until connectLocationService runs, which is why endLocationUpdates checks for
     * null.
     */
    private LocationManager locationManager;

    public LocationTracker(Context context) {
        this.context = context;
        appPreferences = AppPreferences.getAppPreferences(context);
    }

    /**
     * Requests updates every Constants.UPDATE_INTERVAL from each enabled provider. Updates are
     * delivered on the calling thread's looper. Without the location permission nothing is
     * requested.
     */
    public void connectLocationService() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Providers are checked only here, so one switched on later is not registered until this
        // method runs again.
        try {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // A minDistance of 0 means fixes are not filtered by distance, only spaced by the
                // time interval in milliseconds.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Constants.UPDATE_INTERVAL, 0, this);
            }
            // Both providers can be active at once, so the listener may get two fixes per
            // interval, and each is stored and posted separately.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, Constants.UPDATE_INTERVAL, 0, this);
            }
        } catch (SecurityException e) {
            Logger.debug("Location permission not granted : " + e);
        }
    }

    /**
     * Safe to call when connectLocationService was never called.
     */
    public void endLocationUpdates() {
        if (locationManager != null) {
            // One call removes this listener from every provider it was registered with.
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // String.valueOf gives the full double text, for example 12.345678, and the same strings
        // go to both the preferences and the JSON.
        String latitude = String.valueOf(location.getLatitude());
        String longitude = String.valueOf(location.getLongitude());
        Logger.debug("Location changed : " + latitude + ", " + longitude);
        appPreferences.putString(Constants.LATITUDE_KEY, latitude);
        appPreferences.putString(Constants.LONGITUDE_KEY, longitude);

        // The post runs off the listener's thread, so the looper delivering fixes is not held
        // while the request runs.
        new UpdateLocationThread(getUpdateLocationJson(latitude, longitude)).start();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    private JSONObject getUpdateLocationJson(String latitude, String longitude) {
        JSONObject params = new JSONObject();
        try {
            // Missing preference values become empty strings, so a fix that arrives before login
            // is still posted, with empty employee and session ids.
            params.put("employee_id", appPreferences.getString("login_employee_id", ""));
            params.put("mobile_session_id", appPreferences.getString("mobile_session_id", ""));
            params.put(Constants.LATITUDE_KEY, latitude);
            params.put(Constants.LONGITUDE_KEY, longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("Update location====>" + params.toString());
        return params;
    }

    /**
     * Posts one fix; the answer is not read, and a failed post is not retried.
     */
    private class UpdateLocationThread extends Thread {
        private JSONObject params;

        public UpdateLocationThread(JSONObject params) {
            this.params = params;
        }

        @Override
        public void run() {
            // Thread.run does nothing when no Runnable was given, so this call has no effect.
            super.run();
            AbstractApiModel requestModel = ApiModelForRequest.getInstance().getUpdateLocationApiCallModel(params);
            InputStream inputStream = new APICall().xmlFromUrlPostRequest(requestModel);
            if (inputStream != null) {
                try {
                    // Closing releases the stream even though its content is discarded.
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
