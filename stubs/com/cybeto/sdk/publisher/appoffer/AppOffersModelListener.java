/*
 * Stand-in for the publisher SDK's offers model listener (the ad network's client, which can't be
 * had here).
 */
package com.cybeto.sdk.publisher.appoffer;

public interface AppOffersModelListener {
    void onAppOffersChange(AppOffersModelEvent appOffersModelEvent);
}
