/*
 * Maps the Android density bucket names to their dots-per-inch values, so a density named in a
 * resource can be handed to bitmap decoding.
 */
package com.cybeto.gamewall.assets;

import android.util.DisplayMetrics;

import java.util.Locale;

public class UnscaledBitmapLoader {

    /**
     * The screen densities by their resource names, such as "mdpi" or "xhdpi".
     */
    public enum ScreenDPI {
        LDPI(DisplayMetrics.DENSITY_LOW),
        MDPI(DisplayMetrics.DENSITY_MEDIUM),
        TVDPI(DisplayMetrics.DENSITY_TV),
        HDPI(DisplayMetrics.DENSITY_HIGH),
        XHDPI(DisplayMetrics.DENSITY_XHIGH),
        XXHDPI(DisplayMetrics.DENSITY_XXHIGH),
        XXXHDPI(DisplayMetrics.DENSITY_XXXHIGH);

        private final int density;

        ScreenDPI(int density) {
            this.density = density;
        }

        /**
         * Dots per inch.
         */
        public int getDensity() {
            return density;
        }

        public static ScreenDPI parseDensity(String name) {
            // Matching ignores case and surrounding space, so " mdpi" gives 160. A name outside
            // the enum makes valueOf throw IllegalArgumentException, and a null name throws
            // NullPointerException at trim.
            return valueOf(name.trim().toUpperCase(Locale.US));
        }
    }
}
