/*
 * Keeps the SDK's values in one private SharedPreferences file behind static getters and setters.
 * init must run before any other call, because prefs stays null until it does.
 */
package com.s1.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's persistent values, in one preferences file; AppContextProvider calls init. */
public final class PrefsStore {
    private static final String FILE = "skynet_prefs";

    private static SharedPreferences prefs;

    private PrefsStore() {
    }

    public static void init(Context context) {
        if (prefs == null) {
            // The application context keeps the store from holding the caller's activity; any
            // later init call is ignored.
            prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        }
    }

    public static String getString(String key) {
        // A missing key reads as null here, and as 0 or false in the other getters.
        return prefs.getString(key, null);
    }

    public static void putString(String key, String value) {
        // apply() changes the in-memory values at once and writes the file in the background.
        prefs.edit().putString(key, value).apply();
    }

    public static long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public static void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
