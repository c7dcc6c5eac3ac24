/*
 * Stand-in for the publisher SDK's reward (the ad network's client, which can't be had here): the
 * amount of virtual currency a claim link carries, and the icon it names.
 */
package com.cybeto.sdk.common;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URL;

public class Reward {
    public enum IconUrlSize {
        SMALL, LARGE
    }

    private final int virtualCurrencyAmount;
    private final URL iconUrl;

    public Reward(int virtualCurrencyAmount, URL iconUrl) {
        this.virtualCurrencyAmount = virtualCurrencyAmount;
        this.iconUrl = iconUrl;
    }

    public int getVirtualCurrencyAmount() {
        return virtualCurrencyAmount;
    }

    /**
     * A claim link names one icon, served for every size.
     */
    public URL getIconUrl(IconUrlSize size) {
        return iconUrl;
    }

    public JSONObject toJson() {
        try {
            return new JSONObject()
                    .put("virtualCurrencyAmount", virtualCurrencyAmount)
                    .put("iconUrl", iconUrl == null ? JSONObject.NULL : iconUrl.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
