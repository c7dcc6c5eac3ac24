/*
 * Stand-in for the publisher SDK's utilities (the ad network's client, which can't be had here):
 * connectivity, text, wiping the app's data and restarting it.
 */
package com.cybeto.sdk.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

public final class Utils {
    private Utils() {
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasText(String text) {
        return text != null && text.trim().length() > 0;
    }

    /**
     * Deletes everything in the app's data folder but its native libraries.
     */
    public static void clearApplicationData(Context context) {
        File[] children = new File(context.getApplicationInfo().dataDir).listFiles();
        if (children != null) {
            for (File child : children) {
                if (!child.getName().equals("lib")) {
                    delete(child);
                }
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static void restartApp(Context context, Class activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
