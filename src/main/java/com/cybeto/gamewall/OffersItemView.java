/*
 * One row or cell showing an offer's name and icon. init finds the child views and must run before
 * updateView. updateView sets the name at once and puts the placeholder in. It then loads the icon
 * bytes and bitmap on an AsyncTask, and applies the result only if the view still shows the same
 * offer.
 */
package com.cybeto.gamewall;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybeto.gamewall.assets.AssetsManager;
import com.cybeto.gamewall.assets.UnscaledBitmapLoader;
import com.cybeto.sdk.publisher.appoffer.AppOffer;

import java.net.URL;

/**
 * One offer: its name and its icon. The icon is read in the background; the placeholder shows
 * until it arrives, and stays when there is none.
 */
public class OffersItemView extends LinearLayout {
    private ImageView icon;
    private TextView name;
    private AppOffer appOffer;

    public OffersItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        icon = findViewById(R.id.gamewallItemIcon);
        name = findViewById(R.id.gamewallItemName);
    }

    public void updateView(final AppOffer appOffer) {
        this.appOffer = appOffer;
        name.setText(appOffer.getLocalizedName());
        // Resetting to the placeholder first keeps a reused view from showing the previous offer's
        // icon while the new one loads.
        icon.setImageResource(R.drawable.bee7_icon_placeholder);
        final URL iconUrl = appOffer.getIconUrl(GameWallLogic.mIconUrlSize);
        final Context context = getContext();
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                byte[] iconBytes = AssetsManager.getInstance().getCachedBitmap(context, iconUrl);
                // The source icons' density is named in a string resource, in ScreenDPI's terms.
                // makeBitmap scales from it to the screen, so a 48 px icon drawn at 320 becomes 24
                // px on a 160 dpi screen.
                UnscaledBitmapLoader.ScreenDPI screenDPI = UnscaledBitmapLoader.ScreenDPI.
                        parseDensity(context.getResources().getString(R.string.bee7_gamewallSourceIconDPI));
                return AssetsManager.getInstance().makeBitmap(iconBytes, context, screenDPI.getDensity());
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // The view may have been recycled for another offer meanwhile.
                if (bitmap != null && OffersItemView.this.appOffer == appOffer) {
                    icon.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }
}
