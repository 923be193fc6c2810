/*
 * Reads and writes string and boolean values in the app's default SharedPreferences, fetched anew
 * from the given Context on each call, so every caller using a key shares one value.
 */
package com.ralbenix.hnpuser.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Values kept in the app's default SharedPreferences.
 */
public class PreferencesUtils {

    public static String getString(Context context, String key) {
        // A missing key yields null here, so callers must handle null.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk in the background but updates the in-memory copy at once, so a
        // read right after sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
