/*
 * Stand-in for the publisher SDK's offers model event (the ad network's client, which can't be had
 * here): the offers added, removed and changed by one update of the model.
 */
package com.cybeto.sdk.publisher.appoffer;

import java.util.List;

public class AppOffersModelEvent {
    private final List<AppOffer> addedAppOffers;
    private final List<AppOffer> removedAppOffers;
    private final List<AppOffer> changedAppOffers;

    public AppOffersModelEvent(List<AppOffer> added, List<AppOffer> removed, List<AppOffer> changed) {
        addedAppOffers = added;
        removedAppOffers = removed;
        changedAppOffers = changed;
    }

    public List<AppOffer> getAddedAppOffers() {
        return addedAppOffers;
    }

    public List<AppOffer> getRemovedAppOffers() {
        return removedAppOffers;
    }

    public List<AppOffer> getChangedAppOffers() {
        return changedAppOffers;
    }
}
