/*
 * Defines the C2D_MESSAGE permission string under this package's own name.
 */
package com.torvaro.ironkill;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.torvaro.ironkill.permission.C2D_MESSAGE";
    }
}
