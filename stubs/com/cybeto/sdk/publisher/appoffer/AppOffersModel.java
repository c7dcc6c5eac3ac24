/*
 * Stand-in for the publisher SDK's offers model (the ad network's client, which can't be had
 * here): the offers served, by state and priority; listeners hear each update that changes them.
 */
package com.cybeto.sdk.publisher.appoffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppOffersModel {
    public enum AppOffersState {
        NOT_CONNECTED_AND_PENDING_INSTALL, CONNECTED_ONLY
    }

    private final Map<String, AppOffer> appOffers = new LinkedHashMap<String, AppOffer>();
    private final List<AppOffersModelListener> listeners = new CopyOnWriteArrayList<AppOffersModelListener>();

    public List<AppOffer> getCurrentOrderedAppOffers(AppOffersState state) {
        List<AppOffer> result = new ArrayList<AppOffer>();
        for (AppOffer appOffer : appOffers.values()) {
            if ((appOffer.getState() == AppOffer.State.CONNECTED) == (state == AppOffersState.CONNECTED_ONLY)) {
                result.add(appOffer);
            }
        }
        Collections.sort(result, new Comparator<AppOffer>() {
            @Override
            public int compare(AppOffer a, AppOffer b) {
                return Integer.compare(a.getPriority(), b.getPriority());
            }
        });
        return result;
    }

    public boolean hasAnyAppOffers() {
        return !appOffers.isEmpty();
    }

    public void addAppOffersModelListener(AppOffersModelListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAppOffersModelListener(AppOffersModelListener listener) {
        listeners.remove(listener);
    }

    /**
     * Replaces the offers; offers are matched by id, and one whose id stays is changed when it is
     * not equal to the one it replaces.
     */
    public void setAppOffers(List<AppOffer> newAppOffers) {
        List<AppOffer> added = new ArrayList<AppOffer>();
        List<AppOffer> changed = new ArrayList<AppOffer>();
        Map<String, AppOffer> removed = new LinkedHashMap<String, AppOffer>(appOffers);
        appOffers.clear();
        for (AppOffer appOffer : newAppOffers) {
            AppOffer old = removed.remove(appOffer.getId());
            if (old == null) {
                added.add(appOffer);
            } else if (!old.equals(appOffer)) {
                changed.add(appOffer);
            }
            appOffers.put(appOffer.getId(), appOffer);
        }
        if (added.isEmpty() && removed.isEmpty() && changed.isEmpty()) {
            return;
        }
        AppOffersModelEvent event = new AppOffersModelEvent(added, new ArrayList<AppOffer>(removed.values()), changed);
        for (AppOffersModelListener listener : listeners) {
            listener.onAppOffersChange(event);
        }
    }
}
