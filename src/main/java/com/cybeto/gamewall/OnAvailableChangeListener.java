/*
 * Callback for game wall availability and reward-notice visibility changes.
 */
package com.cybeto.gamewall;

public interface OnAvailableChangeListener {
    void onAvailableChange(boolean available);
    void onVisibleChange(boolean visible);
}
