package com.cybeto.gamewall.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.cybeto.gamewall.GameWallTest;
import com.cybeto.gamewall.R;
import com.cybeto.sdk.publisher.DefaultPublisher;
import com.cybeto.sdk.publisher.appoffer.AppOffer;
import com.dalvitra.testpluginproject.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Bee7GameWallUnityBridgeTest {
    /**
     * One claim of 1500 currency with no icon, as onReward reports it.
     */
    static final Intent CLAIM = new Intent(Intent.ACTION_VIEW, Uri.parse("gamewall://publisher?amount=1500"));
    Activity activity;
    Bee7GameWallUnityBridge bridge = Bee7GameWallUnityBridge.getInstance();

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DefaultPublisher.serveAppOffers(Collections.singletonList(GameWallTest.offer("a", AppOffer.State.NOT_CONNECTED)));
        activity = Robolectric.setupActivity(Activity.class);
        // The bridge's wall is then found on this activity, as showBackAndStopReachTheWall checks
        // through findViewById.
        UnityPlayer.currentActivity = activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What Unity's scripts received, in order.
     */
    static List<String> unity() {
        List<String> messages = new ArrayList<String>();
        // Messages come back in the order logged, each in the form
        // Bee7GameWallPlugin.method(argument).
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void initReportsAvailabilityToUnity() {
        bridge.init("key", "vendor", true);
        idle();
        // Re-initialising with an empty key sends onAvailableChange(false) after the earlier true.
        bridge.init("", "vendor", true);
        idle();
        assertEquals(List.of("Bee7GameWallPlugin.onAvailableChange(true)", "Bee7GameWallPlugin.onAvailableChange(false)"), unity());
    }

    @Test
    public void showBackAndStopReachTheWall() {
        bridge.init("key", "vendor", true);
        idle();
        bridge.showGameWall();
        assertNotNull(activity.findViewById(R.id.gamewall));
        // Back after an orientation change still closes the wall.
        bridge.orientationChanged();
        bridge.onBackPressed();
        assertNull(activity.findViewById(R.id.gamewall));
        assertTrue(unity().containsAll(List.of("Bee7GameWallPlugin.onVisibleChange(true)", "Bee7GameWallPlugin.onVisibleChange(false)")));
        // Closing the wall does not stop the publisher; only stop logs Stop.
        assertFalse(GameWallTest.logged("Stop"));
        bridge.stop();
        assertTrue(GameWallTest.logged("Stop"));
    }

    @Test
    public void claimLinkReachesUnityOnResume() {
        bridge.init("key", "vendor", true);
        idle();
        // With no launcher activity registered, the receiver stays open and logs under its own
        // tag. The claim reaches Unity only when the bridge resumes.
        Activity receiver = Robolectric.buildActivity(Bee7GameWallActivity.class, CLAIM).setup().get();
        assertFalse(receiver.isFinishing());
        assertFalse(ShadowLog.getLogsForTag("Bee7GameWallActivity").isEmpty());
        bridge.resume();
        // The reward goes to Unity as JSON with the amount and a null iconUrl, since the link
        // names no icon.
        assertTrue(unity().contains("Bee7GameWallPlugin.onReward({\"virtualCurrencyAmount\":1500,\"iconUrl\":null})"));
        assertTrue(unity().contains("Bee7GameWallPlugin.onVisibleChange(true)"));
    }

    @Test
    public void receiverOpensTheLauncherActivityAndFinishes() {
        ComponentName game = new ComponentName(activity.getPackageName(), "Game");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a main launcher activity named Game lets the receiver find it, start it and
        // finish itself.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(game, launcher);
        Activity receiver = Robolectric.buildActivity(Bee7GameWallActivity.class, CLAIM).setup().get();
        assertTrue(receiver.isFinishing());
        assertEquals(game, shadowOf(receiver).getNextStartedActivity().getComponent());
    }

    @Test
    public void installerNameIsTheOneAndroidRecords() {
        // The name is null until the package manager records an installer, and is then that
        // package's name.
        assertNull(new MainActivity(activity).GetPackageInstallerName());
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
        assertEquals("com.android.vending", new MainActivity(activity).GetPackageInstallerName());
    }
}
