/*
 * Exposes one permission name string, C2D_MESSAGE, inside a nested permission class.
 */
package com.cybeto.gamewall.unity;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.playhaven.unityexample.permission.C2D_MESSAGE";
    }
}
