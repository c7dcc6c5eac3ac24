/*
 * Stand-in for the publisher SDK's listener (the ad network's client, which can't be had here):
 * told when the publisher becomes enabled or disabled.
 */
package com.cybeto.sdk.common;

public interface OnEnableChangeListener {
    void onEnableChange(boolean enabled);
}
