/*
 * Process-wide cache that reads each icon URL's bytes once and keeps them in memory, never
 * evicting them. It also decodes bytes into bitmaps, scaled from a source density to the screen's.
 * Callers run getCachedBitmap on a background thread and pass its bytes to makeBitmap, as
 * OffersItemView does.
 */
package com.cybeto.gamewall.assets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cybeto.sdk.common.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Icons read from their URLs once and kept in memory, and made into bitmaps for the screen.
 */
public class AssetsManager {
    static final String TAG = AssetsManager.class.getSimpleName();

    private static AssetsManager instance;

    // Keyed by the URL's text: URL.equals resolves host names.
    private final Map<String, byte[]> mCache = new ConcurrentHashMap<String, byte[]>();

    public static synchronized AssetsManager getInstance() {
        if (instance == null) {
            instance = new AssetsManager();
        }
        return instance;
    }

    /**
     * The bytes at url; null when there is no url or it can't be read. Reads block, so call this
     * off the main thread for remote URLs.
     */
    public byte[] getCachedBitmap(Context context, URL url) {
        if (url == null) {
            return null;
        }
        byte[] bytes = mCache.get(url.toString());
        if (bytes == null) {
            try {
                // A miss reads the whole stream into memory, and the stream is closed even when a
                // read fails.
                InputStream in = url.openStream();
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    bytes = out.toByteArray();
                } finally {
                    in.close();
                }
                // Only complete reads are cached, so a URL that failed is read again on the next
                // call.
                mCache.put(url.toString(), bytes);
            } catch (IOException e) {
                // A failure leaves bytes null, and makeBitmap then returns no bitmap.
                Logger.debug(TAG, "Cannot read {0}: {1}", url, e.toString());
            }
        }
        return bytes;
    }

    /**
     * The bitmap of bytes drawn for density, scaled to the screen's density; null for no bytes.
     */
    public Bitmap makeBitmap(byte[] bytes, Context context, int density) {
        if (bytes == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // BitmapFactory scales by inTargetDensity divided by inDensity, so bytes drawn at 320 come
        // out 1.5 times as wide on a 480 dpi screen.
        options.inDensity = density;
        options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
