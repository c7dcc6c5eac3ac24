/*
 * Drives the game wall plug-in on Robolectric the way a Unity script would, and prints to standard
 * output what the wall lists and which messages reach Unity. playUnity makes a plain activity
 * Unity's current activity and hands DefaultPublisher a mix of offers to serve. It then calls the
 * bridge's init and showGameWall, opens Bee7GameWallActivity with a claim link, and calls resume
 * and onBackPressed, in that order. After each call, step runs the main looper's queued work, then
 * prints only the log lines under the Unity tag that have appeared since the step before. print
 * lists each offer an adapter holds by name, id and state.
 */
package com.cybeto.gamewall.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;

import com.cybeto.gamewall.GameWall;
import com.cybeto.gamewall.GameWallTest;
import com.cybeto.gamewall.R;
import com.cybeto.sdk.publisher.DefaultPublisher;
import com.cybeto.sdk.publisher.appoffer.AppOffer;
import com.dalvitra.testpluginproject.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays Unity's part on Robolectric: calls the plug-in as Unity's script would and prints what
 * the wall shows and what Unity receives. Run it with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Number of Unity log lines already printed, carried from one step to the next so that each
     * step prints only what is new.
     */
    private int unityMessagesShown;

    @Test
    public void playUnity() {
        // The advertising id lookup runs at once instead of on a background thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity unityActivity = Robolectric.setupActivity(Activity.class);
        UnityPlayer.currentActivity = unityActivity;

        // The ad server: offers not connected, pending install and connected.
        List<AppOffer> offers = new ArrayList<AppOffer>(GameWall.generateTestData(4, false));
        offers.add(GameWallTest.offer("com.example.pending", AppOffer.State.NOT_CONNECTED_PENDING_INSTALL));
        // subList(4, 6) keeps only the fifth and sixth of the six generated offers.
        offers.addAll(GameWall.generateTestData(6, true).subList(4, 6));
        // DefaultPublisher.start copies the list it holds when it runs into its model, so offers
        // served after a publisher has started never reach it.
        DefaultPublisher.serveAppOffers(offers);

        Bee7GameWallUnityBridge bridge = Bee7GameWallUnityBridge.getInstance();
        bridge.init("example-api-key", "example-vendor", true);
        step("init");
        bridge.showGameWall();
        step("showGameWall");
        View more = unityActivity.findViewById(R.id.gamewallGamesListLoadMoreText);
        print("List", ((GridView) unityActivity.findViewById(R.id.gamewallGamesListView)).getAdapter());
        System.out.println("  \"more\" shown: " + (more.getVisibility() == View.VISIBLE));
        print("Grid", ((GridView) unityActivity.findViewById(R.id.gamewallConnectedView)).getAdapter());

        // The stub's claimReward turns amount=1500 into one reward of 1500 with no icon, because
        // the link has no icon parameter.
        Robolectric.buildActivity(Bee7GameWallActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gamewall://publisher?amount=1500"))).setup();
        bridge.resume();
        step("claim link, then resume");
        bridge.onBackPressed();
        step("onBackPressed");
        System.out.println("Installer: " + new MainActivity(unityActivity).GetPackageInstallerName());
    }

    private void step(String name) {
        // With the paused looper, posted work stays queued until idle runs it, so messages sent
        // from posted work are logged before they are printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("After " + name + ", Unity received:");
        List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("Unity");
        // Starts at the count already shown: if init left 3 messages and showGameWall brings the
        // total to 5, this step prints only the fourth and fifth.
        for (; unityMessagesShown < messages.size(); unityMessagesShown++) {
            System.out.println("  " + messages.get(unityMessagesShown).msg);
        }
    }

    private static void print(String title, Adapter offers) {
        System.out.println(title + " shows " + offers.getCount() + " offers:");
        for (int i = 0; i < offers.getCount(); i++) {
            // The cast needs every adapter item to be an AppOffer, or it throws
            // ClassCastException.
            AppOffer offer = (AppOffer) offers.getItem(i);
            System.out.println("  " + offer.getLocalizedName() + " (" + offer.getId() + ", " + offer.getState() + ")");
        }
    }
}
