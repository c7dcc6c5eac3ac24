/*
 * Connects Unity scripts to one GameWall: the bridge runs lifecycle and display calls on the UI
 * thread of UnityPlayer.currentActivity and sends wall events back to the Unity object
 * Bee7GameWallPlugin as string messages. The intent stored by newIntent waits in rewardData until
 * the next resume or availability change passes it to the wall and clears it. As a result, each
 * stored intent reaches the wall once. The singleton's state is shared by the activity, which
 * calls newIntent, and by Unity, which calls the rest.
 */
package com.cybeto.gamewall.unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cybeto.gamewall.Bee7GameWallManager;
import com.cybeto.gamewall.GameWall;
import com.cybeto.gamewall.GameWallLogic;
import com.cybeto.sdk.common.Reward;
import com.unity3d.player.UnityPlayer;

/**
 * Forwards Unity calls to one GameWall on the UI thread. init must run first, since every
 * other call dereferences mGameWall.
 */
public class Bee7GameWallUnityBridge implements Bee7GameWallManager {

    /**
     * Created lazily by getInstance without locking, so the first call decides the single
     * instance.
     */
    private static Bee7GameWallUnityBridge instance;

    private GameWall mGameWall;

    private String apiKey;
    private Context context;
    private String testVendorId;
    private boolean showReward;
    /**
     * Pending intent from Bee7GameWallActivity, or null when nothing is waiting.
     */
    private Intent rewardData;


    public static Bee7GameWallUnityBridge getInstance() {
        if (instance == null) {
            instance = new Bee7GameWallUnityBridge();
        }
        return instance;
    }


    private Bee7GameWallUnityBridge() {
    }

    @Override
    public void init(String apiKey, String vendorId, boolean showReward) {
        this.apiKey = apiKey;
        this.testVendorId = vendorId;
        this.showReward = showReward;
        // Captured before posting, so the wall is bound to the activity that was current when init
        // was called.
        final Activity activity = UnityPlayer.currentActivity;
        final Bee7GameWallUnityBridge bridge = this;
        // mGameWall is only set once this runnable runs, so other calls work only if their
        // runnables run after it on the UI thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGameWall = new GameWall(activity, bridge, new GameWallLogic.RewardInterface() {
                    @Override
                    public void giveReward(Reward reward) {
                        onGiveReward(reward);
                    }
                }, Bee7GameWallUnityBridge.this.apiKey,
                        Bee7GameWallUnityBridge.this.testVendorId, Bee7GameWallUnityBridge.this.showReward);
            }
        });

    }

    @Override
    public void resume() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The stored intent goes to the wall before resume, so the wall has seen it when
                // it resumes.
                if (rewardData != null) {
                    mGameWall.onNewIntent(rewardData);
                }
                // Cleared so the same intent is not delivered again by a later resume or
                // availability change.
                rewardData = null;
                mGameWall.resume();
            }
        });
    }

    @Override
    public void pause() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGameWall.pause();
            }
        });
    }

    @Override
    public void stop() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Destroys the wall without clearing mGameWall, and no new wall is built until
                // init runs again.
                mGameWall.destroy();
            }
        });
    }

    @Override
    public void onBackPressed() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGameWall.onBackPressed();
            }
        });
    }

    @Override
    public void orientationChanged() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGameWall.updateView();
            }
        });
    }

    @Override
    public void newIntent(Intent intent) {
        // Only stores the intent, without touching the wall; delivery waits for resume or
        // onAvailableChange.
        rewardData = intent;
    }

    @Override
    public void showGameWall() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGameWall.show();
            }
        });
    }

    @Override
    public void onGiveReward(final Reward reward) {
        // The wall has already queued the reward's notification when init enabled showReward.
        UnitySendMessage("Bee7GameWallPlugin", "onReward", reward.toJson().toString());
    }

    @Override
    public void onAvailableChange(final boolean isAvailable) {
        // The message is sent on the calling thread, before the posted claim below runs.
        UnitySendMessage("Bee7GameWallPlugin", "onAvailableChange", Boolean.toString(isAvailable));
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardData != null) {
                    mGameWall.onNewIntent(rewardData);
                }
                rewardData = null;
                // The claim comes after any pending intent has reached the wall.
                mGameWall.tryClaim();
            }
        });
    }

    @Override
    public void onVisibleChange(boolean visible) {
        UnitySendMessage("Bee7GameWallPlugin", "onVisibleChange", Boolean.toString(visible));
    }

    private void UnitySendMessage(String sender, String method, String param) {
        // Failures are logged and not rethrown, so a failed message does not interrupt the
        // callback that sent it.
        try {
               UnityPlayer.UnitySendMessage(sender, method, param);
        } catch (Exception e) {
            Log.i("Bee7GameWallUnityBridge", "UnitySendMessage error: " + e.getMessage());
            Log.i("Bee7GameWallUnityBridge", "UnitySendMessage: " + sender + ", " + method + ", " + param);
        }
    }
}
