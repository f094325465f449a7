/*
 * Reads and writes string and boolean settings in the default shared preferences of the app
 * instance.
 */
package com.android.baseline.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.baseline.AppDroid;

/**
 * The app's settings, kept in its default shared preferences.
 */
public class KeyValueStore {

    /**
     * The preferences are fetched when the store is built, so AppDroid.onCreate must already have
     * set the instance.
     */
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(AppDroid.getInstance());

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background. Later reads through this store already see the
        // new value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
