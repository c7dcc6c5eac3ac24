package com.cybeto.gamewall;

import android.content.Intent;

import com.cybeto.sdk.common.Reward;

/**
 * Contract between a host activity and the game wall: the host calls init, forwards lifecycle,
 * intent, orientation and back-key events, and implements the availability, visibility and reward
 * callbacks.
 */
public interface Bee7GameWallManager extends OnAvailableChangeListener {
    /**
     * This maintains the lifetime cycle of the game wall
     * @param bee7ApiKey bee7 token provided by bee7.
     * @param bee7VendorId gamewall id.
     */
    public void init(String bee7ApiKey, String bee7VendorId, boolean logging);
    public void showGameWall();
    public void stop();

    /**
     * Callback to get notified if the availability of the gamewall changes.
     */
    public abstract void onAvailableChange(boolean available);

    /**
     * Callback to get notified if the visible GameWall is hidden or shown. Can be
     * merged with the onAvailableChange() implementation.
     */
    public abstract void onVisibleChange(boolean visible);

    /**
     * Callbacks for activity lifecycle, see host activity.
     */
    public void resume();
    public void pause();
    public void newIntent(Intent newIntent);

    /**
     * Callback for the orientation. You should make the UI ready in your activity and call this to visualize it.
     */
    public void orientationChanged();

    /**
     * This needs to be called when back key on the device is pressed.
     */
    public void onBackPressed();

    /**
     * Callback for rewards
     * @param reward the reward to give
     */
    public void onGiveReward(Reward reward);
}
