/*
 * Holds the C2D_MESSAGE permission name, the same value as the other Manifest classes.
 */
package com.ixsafen.twitterplugin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.torvaro.ironkill.permission.C2D_MESSAGE";
    }
}
