/*
 * Drives a game wall through a publisher object. The constructor creates the publisher and hooks
 * its enable-change callback. startRetrieveAdvertisingIdAndPublisher fetches the device
 * advertising ID off the main thread and then configures and starts the publisher. Each later
 * enable change retries a reward claim, flushes a deferred button impression and reports
 * availability. Claim data comes from the launching intent through checkForClaimData and is used
 * by tryClaim. Rewards with a positive currency amount reach the reward interface and can be
 * queued as on-screen notices, while subclasses supply the progress indicator.
 */
package com.cybeto.gamewall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.ProgressBar;

import com.cybeto.gamewall.assets.AssetsManager;
import com.cybeto.gamewall.assets.UnscaledBitmapLoader;
import com.cybeto.sdk.common.OnEnableChangeListener;
import com.cybeto.sdk.common.Reward;
import com.cybeto.sdk.common.RewardCollection;
import com.cybeto.sdk.common.task.TaskFeedback;
import com.cybeto.sdk.common.util.Logger;
import com.cybeto.sdk.publisher.DefaultPublisher;
import com.cybeto.sdk.publisher.Publisher;
import com.cybeto.sdk.publisher.appoffer.AppOffer;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * Also listens for reward-notice display changes, so availability listeners hear about notice
 * visibility while the wall itself is not shown.
 */
public abstract class GameWallLogic implements NotifyReward.DisplayedChangeListener {

    /**
     * Receives each claimed reward whose currency amount is positive; it is skipped when null.
     */
    public interface RewardInterface {
        public void giveReward(Reward reward);
    }

    static final String TAG = GameWallLogic.class.getSimpleName();

    /**
     * Static, so the latest constructor call or setTestVendorId wins across all instances; both
     * key and vendor ID are read only when startPublisher runs.
     */
    private static String BEE7_API_KEY;
    private static String BEE7_VENDOR_ID;

    
    // Icon URL size
    public static AppOffer.IconUrlSize mIconUrlSize = AppOffer.IconUrlSize.SMALL;
    public static Reward.IconUrlSize mRewardIconSize = Reward.IconUrlSize.SMALL;

    /**
     * Static: each construction replaces the activity that every instance uses for dialogs,
     * preferences, the launching intent and the advertising-ID lookup.
     */
    protected static Activity mActivity;

    protected final RewardInterface mRewardInterface;

    /**
     * Set when a button impression arrives before the publisher is enabled; the enable-change
     * callback consumes it once and clears it.
     */
    private boolean mPendingGWBtnImpression = false;

    // Claim
    protected boolean mShowReward;
    /**
     * Deep-link URI from the launching intent, stored by checkForClaimData and handed to the next
     * claim; null when none is pending.
     */
    private Uri mClaimData;
    /**
     * Collects the reward notices built in showReward until processing starts after a claim
     * returns.
     */
    protected RewardQueue mRewardQueue;

    /**
     * While true, display changes of reward notices are not forwarded to the availability
     * listener.
     */
    protected boolean mShown;

    protected Publisher mPublisher;

    private OnAvailableChangeListener availableChangeListener;

    public GameWallLogic(Activity activity, OnAvailableChangeListener availabilityChangeListener, RewardInterface rewardInterface,
                         String bee7ApiKey, String bee7VendorId, boolean showReward) {
        mActivity = activity;
        mRewardInterface = rewardInterface;
        mRewardQueue = new RewardQueue();

        mPublisher = new DefaultPublisher();

        // Initialize our store-publisher
        BEE7_API_KEY = bee7ApiKey;
        BEE7_VENDOR_ID = bee7VendorId;

        mShowReward = showReward;
        availableChangeListener = availabilityChangeListener;
        // On every enable change, a claim is retried first, then a deferred impression is sent
        // only if now enabled, then availability is reported as enabled and at least one app offer
        // present; enabled with zero offers reports false.
        mPublisher.setOnEnableChangeListener(new OnEnableChangeListener() {

            @Override
            public void onEnableChange(boolean enabled) {
                tryClaim();
                if (mPendingGWBtnImpression) {
                    mPendingGWBtnImpression = false;
                    if (enabled) {
                        mPublisher.onGameWallButtonImpression();
                    }
                }
                if (availableChangeListener != null) {
                    availableChangeListener.onAvailableChange(enabled && mPublisher.getAppOffersModel().hasAnyAppOffers());
                }
            }
        });
    }

    /**
     * Takes effect only if called before startPublisher, since that is where the vendor ID is
     * handed to the publisher.
     */
    public void setTestVendorId(String id) {
        BEE7_VENDOR_ID = id;
    }


    /**
     * Runs the Play services lookup on a background thread because it must not block the main
     * thread; onPostExecute runs on the main thread and either reports unavailable or starts the
     * publisher.
     */
    void startRetrieveAdvertisingIdAndPublisher() {
        AsyncTask<Void, Void, AdvertisingIdClient.Info> retriever = new AsyncTask<Void, Void, AdvertisingIdClient.Info>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected AdvertisingIdClient.Info doInBackground(Void... params) {
                return retrieveAdvertisingId();
            }

            @Override
            protected void onPostExecute(AdvertisingIdClient.Info advertisingInfo) {
                // A null result means the lookup failed, so the publisher is never started and
                // listeners hear false.
                if (advertisingInfo == null) {
                    if (availableChangeListener != null) {
                        availableChangeListener.onAvailableChange(false);
                    }

                } else {
                    Logger.debug(TAG, "Retrieved advertising ID: " + advertisingInfo.getId());

                    startPublisher(advertisingInfo);
                }
            }
        };
        retriever.execute();
    }
    
    /**
     * Turns the three checked Play services failures into a null return; runtime exceptions are
     * not caught here.
     */
    private AdvertisingIdClient.Info retrieveAdvertisingId() {
        AdvertisingIdClient.Info advertisingInfo = null;
        Logger.debug(TAG, "retrieveAdvertisingIdAndStartPublisher()");
        try {
            advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(mActivity);

        } catch (IOException e) {
            Logger.debug(TAG, "Cannot retrieve advertising ID: Google Play services too old");
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            Logger.debug(TAG, "Cannot retrieve advertising ID: Google Play services unavailable");
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            Logger.debug(TAG, "Cannot retrieve advertising ID: Google Play services temporarily unavailable");
            e.printStackTrace();
        }
        return advertisingInfo;
    }

    /**
     * All settings are applied before start. Cancel and error report availability false, while
     * success reports nothing here and leaves that to the enable-change listener.
     */
    private void startPublisher(AdvertisingIdClient.Info advertisingInfo) {
        Logger.debug(TAG, "startPublisher(advertisingId=" + advertisingInfo.getId() + ")");
        mPublisher.setContext(mActivity);
        mPublisher.setApiKey(BEE7_API_KEY);
        mPublisher.setAdvertisingId(advertisingInfo.getId());
        // The device's limit-ad-tracking setting becomes the advertising opt-out flag.
        mPublisher.setAdvertisingOptOut(advertisingInfo.isLimitAdTrackingEnabled());
        mPublisher.setTestVendorId(BEE7_VENDOR_ID);
        mPublisher.start(new TaskFeedback<Boolean>() {
            @Override
            public void onStart() {
                Logger.debug(TAG, "Starting...");
            }

            @Override
            public void onCancel() {
                if (availableChangeListener != null) {
                    availableChangeListener.onAvailableChange(false);
                }
                Logger.debug(TAG, "Canceled starting");
            }

            @Override
            public void onResults(Boolean aBoolean) {
            }

            @Override
            public void onFinish(Boolean enabled) {
                Logger.debug(TAG, "Started - enabled=" + enabled);
            }

            @Override
            public void onError(Exception e) {
                if (availableChangeListener != null) {
                    availableChangeListener.onAvailableChange(false);
                }
                Logger.debug(TAG, "Error starting: {0}", e.toString());
            }
        });
    }

    /**
     * Offers already connected skip the online check and proceed even offline; others need a
     * connection, or an alert is shown and nothing starts.
     */
    public void startAppOffer(final AppOffer appOffer) {
        if (appOffer.getState() != AppOffer.State.CONNECTED) { //If app offer is not connected, check if there is internet connection
            if (!com.cybeto.sdk.common.util.Utils.isOnline(mActivity)) { //If there is no internet connection, show an alert
                showNoConnectionDialog();
                return;
            }
        }
        Logger.debug(TAG, "startAppOffer(appOffer={0})", appOffer);


        // A non-cancellable, title-less dialog holding only a large spinner; shown when opening
        // begins and dismissed on finish, cancel or error.
        final Dialog progress = new Dialog(mActivity);
        final ProgressBar progressBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleLarge);

        progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress.setContentView(progressBar);
        progress.setCancelable(false);

        mPublisher.startAppOffer(appOffer, new TaskFeedback<Void>() {
            @Override
            public void onStart() {
                Logger.debug(TAG, "Opening app offer: " + appOffer.getId());
                // Exceptions from show and dismiss are swallowed so they never interrupt the
                // publisher callback.
                try {
                    progress.show();
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancel() {
                Logger.debug(TAG, "Canceled opening app offer: " + appOffer.getId());
                try {
                    progress.dismiss();
                } catch (Exception e) {
                }
            }

            @Override
            public void onResults(Void aVoid) {
            }

            @Override
            public void onFinish(Void aVoid) {
                Logger.debug(TAG, "Opened app offer: " + appOffer.getId());
                try {
                    progress.dismiss();
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Exception e) {
                Logger.error(TAG, "Error opening app offer: {0} \n {1}", appOffer.getId(), e.getMessage());
                e.printStackTrace();
                try {
                    progress.dismiss();
                } catch (Exception e1) {
                }
            }
        });
    }

    /**
     * Does nothing while the publisher is disabled, keeping mClaimData for the retry the
     * enable-change listener makes. Once a claim is issued the stored URI is cleared at once
     * rather than on completion, so this path sends each deep link at most once.
     */
    public void tryClaim() {
        Logger.debug(TAG, "tryClaim");
        if (mPublisher.isEnabled()) {
            mPublisher.claimReward(mClaimData, new TaskFeedback<RewardCollection>() {

                @Override
                public void onStart() {
                    showProgressBar();
                    Logger.debug(TAG, "Claiming reward...");
                }

                @Override
                public void onCancel() {
                    hideProgressBar();
                    Logger.debug(TAG, "Canceled claiming");
                }

                @Override
                public void onResults(RewardCollection rewards) {
                    hideProgressBar();
                    // Each reward with a positive amount goes to the reward interface; the notices
                    // showReward queued are then played.
                    for (Reward reward : rewards) {
                        if (showReward(reward)) {
                            if (mRewardInterface != null) {
                                mRewardInterface.giveReward(reward);
                            }
                        }
                    }
                    mRewardQueue.startProcessing(mActivity);
                }

                @Override
                public void onFinish(RewardCollection rewards) {
                    Logger.debug(TAG, "Number of rewards: " + rewards.size());
                    mRewardQueue.startProcessing(mActivity);
                }

                @Override
                public void onError(Exception e) {
                    hideProgressBar();
                    Logger.debug(TAG, "Error claiming: {0}", e.toString());
                }
            });
            mClaimData = null;
        }
    }

    /**
     * Accepts the intent URI only if its host is publisher and its string was never stored before.
     * The string becomes a preferences key, and commit writes it synchronously, so relaunching
     * with the same intent does not claim twice.
     */
    void checkForClaimData() {
        Uri data = mActivity.getIntent().getData();
        if (data != null) {
            SharedPreferences prefs = mActivity.getSharedPreferences("Bee7mClaimData", Context.MODE_PRIVATE);
            if (prefs != null && !prefs.contains(data.toString()) && "publisher".equals(data.getHost())) {
                mClaimData = data;
                prefs.edit().putBoolean(data.toString(), true).commit();
            }
        }
    }

    /**
     * Returns true for any positive amount whether or not a notice is queued; zero or negative
     * amounts are logged and rejected. With notices on, the amount gets a sign and grouping, so
     * 1500 becomes +1,500 in an English locale, and is paired with the cached reward icon decoded
     * at the DPI named in resources.
     */
    private boolean showReward(Reward reward) {
        boolean shown = true;
        if (reward.getVirtualCurrencyAmount() > 0) {
            if (mShowReward) {
                NotifyReward msg = new NotifyReward(mActivity, this);
                String amountStr = String.format("%+,d", reward.getVirtualCurrencyAmount());
                byte[] iconBytes = AssetsManager.getInstance()
                        .getCachedBitmap(mActivity, reward.getIconUrl(getRewardIconUrlSize(mActivity.getResources())));

                UnscaledBitmapLoader.ScreenDPI screenDPI = UnscaledBitmapLoader.ScreenDPI.
                        parseDensity(mActivity.getResources().getString(R.string.bee7_gamewallSourceIconDPI));

                Bitmap bitmap =  AssetsManager.getInstance().makeBitmap(iconBytes, mActivity, screenDPI.getDensity());

                msg.addMsg(amountStr, bitmap);
                msg.queueOnStoppedQueue = true;
                mRewardQueue.addMessage(msg);
            }
        } else {
            Logger.debug(TAG, "Reward with low VC amount: {0}", reward.toString());
            shown = false;
        }
        return shown;
    }

    /**
     * If the publisher is not enabled yet, the impression is kept for the enable-change listener
     * rather than lost.
     */
    public void onGameWallButtonImpression() {
        if (mPublisher != null && mPublisher.isEnabled()) {
            mPublisher.onGameWallButtonImpression();
        } else {
            mPendingGWBtnImpression = true;
        }
    }

    protected OnAvailableChangeListener getAvailableChangeListener() {
        return availableChangeListener;
    }

    public void setAvailableChangeListener(OnAvailableChangeListener availableChangeListener) {
        this.availableChangeListener = availableChangeListener;
    }

    /**
     * Subclasses show and hide their own progress indicator around a reward claim.
     */
    abstract void hideProgressBar();

    abstract void showProgressBar();

    /**
     * Non-cancellable alert with a single OK button, so the user has to dismiss it explicitly.
     */
    private void showNoConnectionDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        // set dialog message
        alertDialogBuilder
                .setMessage(mActivity.getResources().getString(R.string.bee7_no_internet_connection))
                .setCancelable(false)
                .setNeutralButton(mActivity.getResources().getString(R.string.bee7_ok), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Matches the configured icon size string case-insensitively; any value other than large gives
     * SMALL.
     */
    public static AppOffer.IconUrlSize getAppOfIconUrlSize(Resources resources) {
        AppOffer.IconUrlSize sizeMode = AppOffer.IconUrlSize.SMALL;
        if (resources.getString(R.string.bee7_gamewallIconSize).equalsIgnoreCase("large")) {
            sizeMode = AppOffer.IconUrlSize.LARGE;
        }
        return sizeMode;
    }

    /**
     * Same rule as getAppOfIconUrlSize, applied to reward icons.
     */
    public static Reward.IconUrlSize getRewardIconUrlSize(Resources resources) {
        Reward.IconUrlSize sizeMode = Reward.IconUrlSize.SMALL;
        if (resources.getString(R.string.bee7_gamewallIconSize).equalsIgnoreCase("large")) {
            sizeMode = Reward.IconUrlSize.LARGE;
        }
        return sizeMode;
    }

    /**
     * Notice visibility is forwarded only while the wall itself is not shown.
     */
    @Override
    public void onDisplayedChange(boolean displayed) {
        if (!mShown && availableChangeListener != null) {
            availableChangeListener.onVisibleChange(displayed);
        }
    }


    /**
     * Asks the publisher to clear device state for the given values; only a successful finish
     * wipes local app data and restarts the app with ctxClass, while errors are just logged.
     */
    public void clearDeviceState(final Context ctx, final Class ctxClass, String inApp, String curr) {
        mPublisher.clearDeviceState(inApp, curr, new TaskFeedback<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onResults(String result) {
            }

            @Override
            public void onFinish(String result) {
                com.cybeto.sdk.common.util.Utils.clearApplicationData(ctx);
                com.cybeto.sdk.common.util.Utils.restartApp(ctx, ctxClass);
            }

            @Override
            public void onError(Exception e) {
                Logger.debug(TAG, "Error in clearDeviceState: {0}", e.toString());
            }

        });
    }
}
