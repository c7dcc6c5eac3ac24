package com.cybeto.gamewall;

/**
 * Holds the C2D messaging permission name as a constant.
 */
public final class Manifest {
    public static final class permission {
        /** Permission to use the Google C2DMessaging service to send messages to the app. */
        public static final String C2D_MESSAGE = "com.playhaven.unityexample.permission.C2D_MESSAGE";
    }
}
