/*
 * Stand-in for the publisher SDK's default publisher (the ad network's client, which can't be had
 * here). No ad server is reached: a test or the example plays it by handing serveAppOffers the
 * offers it serves. Everything else works on what it is handed.
 */
package com.cybeto.sdk.publisher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cybeto.sdk.common.OnEnableChangeListener;
import com.cybeto.sdk.common.Reward;
import com.cybeto.sdk.common.RewardCollection;
import com.cybeto.sdk.common.task.TaskFeedback;
import com.cybeto.sdk.common.util.Logger;
import com.cybeto.sdk.common.util.Utils;
import com.cybeto.sdk.publisher.appoffer.AppOffer;
import com.cybeto.sdk.publisher.appoffer.AppOffersModel;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DefaultPublisher implements Publisher {
    static final String TAG = DefaultPublisher.class.getSimpleName();

    private static List<AppOffer> servedAppOffers = new ArrayList<AppOffer>();

    private final AppOffersModel appOffersModel = new AppOffersModel();
    private Context context;
    private String apiKey;
    private boolean enabled;
    private OnEnableChangeListener onEnableChangeListener;

    /**
     * Plays the ad server: the offers that publishers started from now on serve.
     */
    public static void serveAppOffers(List<AppOffer> appOffers) {
        servedAppOffers = new ArrayList<AppOffer>(appOffers);
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    @Override
    public void setAdvertisingId(String advertisingId) {
        Logger.debug(TAG, "Advertising id {0}", advertisingId);
    }

    @Override
    public void setAdvertisingOptOut(boolean optOut) {
        Logger.debug(TAG, "Advertising opt-out {0}", optOut);
    }

    @Override
    public void setTestVendorId(String testVendorId) {
        Logger.debug(TAG, "Test vendor id {0}", testVendorId);
    }

    @Override
    public void setOnEnableChangeListener(OnEnableChangeListener listener) {
        onEnableChangeListener = listener;
    }

    /**
     * An empty API key is refused; otherwise the served offers are loaded and the publisher is
     * enabled.
     */
    @Override
    public void start(TaskFeedback<Boolean> feedback) {
        feedback.onStart();
        if (!Utils.hasText(apiKey)) {
            feedback.onError(new IllegalArgumentException("No API key"));
            return;
        }
        appOffersModel.setAppOffers(servedAppOffers);
        enabled = true;
        if (onEnableChangeListener != null) {
            onEnableChangeListener.onEnableChange(true);
        }
        feedback.onResults(true);
        feedback.onFinish(true);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public AppOffersModel getAppOffersModel() {
        return appOffersModel;
    }

    /**
     * A connected offer opens its app, any other its store page.
     */
    @Override
    public void startAppOffer(AppOffer appOffer, TaskFeedback<Void> feedback) {
        feedback.onStart();
        Intent intent = appOffer.getState() == AppOffer.State.CONNECTED
                ? context.getPackageManager().getLaunchIntentForPackage(appOffer.getId())
                : new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appOffer.getId()));
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            feedback.onError(e);
            return;
        }
        feedback.onResults(null);
        feedback.onFinish(null);
    }

    /**
     * The link carries one amount query value a reward, and optionally an icon URL for them.
     */
    @Override
    public void claimReward(Uri claimData, TaskFeedback<RewardCollection> feedback) {
        feedback.onStart();
        RewardCollection rewards = new RewardCollection();
        if (claimData != null) {
            try {
                String icon = claimData.getQueryParameter("icon");
                URL iconUrl = icon == null ? null : new URL(icon);
                for (String amount : claimData.getQueryParameters("amount")) {
                    rewards.add(new Reward(Integer.parseInt(amount), iconUrl));
                }
            } catch (Exception e) {
                feedback.onError(e);
                return;
            }
        }
        feedback.onResults(rewards);
        feedback.onFinish(rewards);
    }

    @Override
    public void clearDeviceState(String inApp, String currency, TaskFeedback<String> feedback) {
        feedback.onStart();
        if (!enabled) {
            feedback.onError(new IllegalStateException("Publisher not enabled"));
            return;
        }
        String result = "Cleared device state for " + inApp + " " + currency;
        Logger.debug(TAG, result);
        feedback.onResults(result);
        feedback.onFinish(result);
    }

    @Override
    public void onGameWallImpression() {
        Logger.debug(TAG, "Game wall impression");
    }

    @Override
    public void onGameWallCloseImpression() {
        Logger.debug(TAG, "Game wall close impression");
    }

    @Override
    public void onGameWallButtonImpression() {
        Logger.debug(TAG, "Game wall button impression");
    }

    @Override
    public void resume() {
        Logger.debug(TAG, "Resume");
    }

    @Override
    public void pause() {
        Logger.debug(TAG, "Pause");
    }

    @Override
    public void stop() {
        Logger.debug(TAG, "Stop");
    }
}
