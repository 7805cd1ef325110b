/*
 * Wraps one private preferences file, named by PREFS_NAME, with string get and put. getInstance
 * builds a new wrapper on every call. Each wrapper looks the file up by the same name, so all of
 * them read and write one store.
 */
package com.lannevel.adx.sdk.tracker.report.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's one preferences file.
 */
public class SharedPreferencesHelper {

    private static final String PREFS_NAME = "lannevel_union_sdk";

    private final SharedPreferences preferences;

    private SharedPreferencesHelper(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesHelper getInstance(Context context) {
        return new SharedPreferencesHelper(context);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getString right after the put already sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
