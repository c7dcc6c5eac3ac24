/*
 * Stand-in for the Unity engine's player (an engine, not rebuilt here): the activity Unity runs in,
 * and UnitySendMessage, which logs each message that Unity's scripts would receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Only logs; Unity calls the named script method.
     */
    public static void UnitySendMessage(String gameObject, String method, String argument) {
        Log.i("Unity", gameObject + "." + method + "(" + argument + ")");
    }
}
