/*
 * Stand-in for the publisher SDK's logger (the ad network's client, which can't be had here):
 * android.util.Log with {0} placeholders filled from the arguments.
 */
package com.cybeto.sdk.common.util;

import android.util.Log;

import java.text.MessageFormat;

public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    public static void debug(String tag, Throwable throwable, String message, Object... args) {
        Log.d(tag, format(message, args), throwable);
    }

    public static void error(String tag, String message, Object... args) {
        Log.e(tag, format(message, args));
    }

    private static String format(String message, Object... args) {
        return args.length == 0 ? String.valueOf(message) : MessageFormat.format(message, args);
    }
}
