/*
 * Thin static wrappers over android.util.Log. Info, warn and error lines are logged whatever
 * AppConfig.DEBUG is, and every message passes through String.valueOf.
 */
package com.s1.lib.util;

import android.util.Log;

import com.s1.lib.config.AppConfig;

/** The SDK's log: debug lines only when AppConfig.DEBUG is on. */
public final class Logger {

    private Logger() {
    }

    public static void debug(String tag, String msg) {
        if (AppConfig.DEBUG) {
            // String.valueOf hands Log the text "null" in place of a null message.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
