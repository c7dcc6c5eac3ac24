/*
 * Stand-in for the publisher SDK's publisher (the ad network's client, which can't be had here):
 * the members the game wall calls.
 */
package com.cybeto.sdk.publisher;

import android.content.Context;
import android.net.Uri;

import com.cybeto.sdk.common.OnEnableChangeListener;
import com.cybeto.sdk.common.RewardCollection;
import com.cybeto.sdk.common.task.TaskFeedback;
import com.cybeto.sdk.publisher.appoffer.AppOffer;
import com.cybeto.sdk.publisher.appoffer.AppOffersModel;

public interface Publisher {
    void setContext(Context context);

    void setApiKey(String apiKey);

    void setAdvertisingId(String advertisingId);

    void setAdvertisingOptOut(boolean optOut);

    void setTestVendorId(String testVendorId);

    void setOnEnableChangeListener(OnEnableChangeListener listener);

    void start(TaskFeedback<Boolean> feedback);

    boolean isEnabled();

    AppOffersModel getAppOffersModel();

    void startAppOffer(AppOffer appOffer, TaskFeedback<Void> feedback);

    void claimReward(Uri claimData, TaskFeedback<RewardCollection> feedback);

    void clearDeviceState(String inApp, String currency, TaskFeedback<String> feedback);

    void onGameWallImpression();

    void onGameWallCloseImpression();

    void onGameWallButtonImpression();

    void resume();

    void pause();

    void stop();
}
