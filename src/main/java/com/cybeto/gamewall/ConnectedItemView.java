/*
 * A grid cell that shows an offer's name and icon exactly as OffersItemView does, with no
 * behaviour of its own.
 */
package com.cybeto.gamewall;

import android.content.Context;
import android.util.AttributeSet;

/**
 * One connected offer in the grid, laid out by gamewall_grid_item.
 */
public class ConnectedItemView extends OffersItemView {
    public ConnectedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
