/*
 * Lazily created singleton around one private SharedPreferences file, named by the app_name string
 * resource. Each typed writer opens an editor, writes a single key and commits it at once. Each
 * reader returns the caller's default when the key is absent. remove and removeAll delete one key
 * or the whole file's contents.
 */
package com.app.opal.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.opal.R;

public class AppPreferences {

    private static AppPreferences appPreferences;
    /**
     * Keeps the context from the first call for as long as the singleton lives.
     */
    private Context applicationContext;
    private SharedPreferences sharedPreferences;

    private AppPreferences(Context context) {
        applicationContext = context;
        // The file name comes from R.string.app_name, so changing that string switches to a
        // different, empty file and earlier values are no longer read.
        sharedPreferences = applicationContext.getSharedPreferences(context
                .getResources().getString(R.string.app_name),
                Context.MODE_PRIVATE);
    }

    /**
     * Only the first context is used; later calls return the existing instance and ignore their
     * argument.
     */
    public static AppPreferences getAppPreferences(Context context) {

        if (appPreferences != null) {
            return appPreferences;
        } else {
            appPreferences = new AppPreferences(context);
            return appPreferences;
        }
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putString(key, value);
        // commit writes synchronously and reports success, but the result is discarded here. Every
        // put is its own disk write.
        sharedPreferencesEditor.commit();
    }

    public String getString(String key, String defaultValue) {
        // A key stored under a different type makes SharedPreferences throw ClassCastException.
        return sharedPreferences.getString(key, defaultValue);

    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putLong(key, value);
        sharedPreferencesEditor.commit();
    }

    public long getLong(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);

    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putInt(key, value);
        sharedPreferencesEditor.commit();
    }

    public int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);

    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putBoolean(key, value);
        sharedPreferencesEditor.commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);

    }

    public void putFloat(String key, float value) {
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putFloat(key, value);
        sharedPreferencesEditor.commit();
    }

    /**
     * Float reader despite its name. Overload resolution picks it from the float default, so
     * getBoolean("scale", 1f) returns a float.
     */
    public float getBoolean(String key, float defaultValue) {
        return sharedPreferences.getFloat(key, defaultValue);

    }

    public void remove(String key) {
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.remove(key);
        sharedPreferencesEditor.commit();
    }

    public void removeAll() {
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        // Clears every key in this preferences file, not just keys written by one screen.
        sharedPreferencesEditor.clear();
        sharedPreferencesEditor.commit();
    }

}
