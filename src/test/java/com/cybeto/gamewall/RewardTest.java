package com.cybeto.gamewall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybeto.gamewall.assets.AssetsManager;
import com.cybeto.gamewall.assets.UnscaledBitmapLoader;
import com.cybeto.sdk.common.Reward;
import com.cybeto.sdk.publisher.DefaultPublisher;
import com.cybeto.sdk.publisher.appoffer.AppOffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardTest {
    final List<String> events = new ArrayList<String>();
    /**
     * Virtual currency amounts of the rewards given, in order.
     */
    final List<Integer> given = new ArrayList<Integer>();
    final OnAvailableChangeListener listener = new OnAvailableChangeListener() {
        @Override
        public void onAvailableChange(boolean available) {
        }

        @Override
        public void onVisibleChange(boolean visible) {
            events.add("visible " + visible);
        }
    };
    String iconUrl;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DefaultPublisher.serveAppOffers(Collections.singletonList(GameWallTest.offer("a", AppOffer.State.NOT_CONNECTED)));
        Activity activity = Robolectric.setupActivity(Activity.class);
        File icon = new File(activity.getCacheDir(), "icon.png");
        // The placeholder drawable serves as the icon file;
        // iconsAreReadOnceAndScaledFromTheirDensity treats it as 48 px wide at 320 dpi.
        Files.copy(activity.getResources().openRawResource(R.drawable.bee7_icon_placeholder), icon.toPath());
        iconUrl = icon.toURI().toString();
    }

    Activity launch(String link) {
        return Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    GameWall start(Activity activity) {
        GameWall wall = new GameWall(activity, listener, reward -> given.add(reward.getVirtualCurrencyAmount()), "key", "vendor", true);
        idle();
        return wall;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The reward notification shown over the activity, or null.
     */
    static LinearLayout notification(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The notification is the last view added to the content frame. It is told apart from
        // other views by its first child being a row layout, as NotifyReward builds it.
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof LinearLayout && ((LinearLayout) last).getChildAt(0) instanceof LinearLayout ? (LinearLayout) last : null;
    }

    static String text(LinearLayout notification) {
        // The first message's text is the second view of its row, after the icon.
        return ((TextView) ((ViewGroup) notification.getChildAt(0)).getChildAt(1)).getText().toString();
    }

    @Test
    public void claimLinkGivesAndShowsTheRewardOnce() {
        // The icon URL is encoded so that its own slashes and colon survive as one query value.
        String link = "gamewall://publisher?amount=1500&icon=" + Uri.encode(iconUrl);
        Activity activity = launch(link);
        start(activity);
        assertEquals(Collections.singletonList(1500), given);
        LinearLayout notification = notification(activity);
        // The amount is shown with a plus sign and grouping, so 1500 becomes "+1,500".
        assertEquals("+1,500", text(notification));
        assertNotNull(((ImageView) ((ViewGroup) notification.getChildAt(0)).getChildAt(0)).getDrawable());
        assertEquals(Collections.singletonList("visible true"), events);

        // A new activity with the same link gives nothing more: a link's reward is given once.
        start(launch(link));
        assertEquals(Collections.singletonList(1500), given);
    }

    @Test
    public void zeroAmountIsNotGivenNorShown() {
        Activity activity = launch("gamewall://publisher?amount=0");
        start(activity);
        assertTrue(given.isEmpty());
        assertNull(notification(activity));
    }

    @Test
    public void claimWaitsForEnable() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Here the last constructor argument is false. The reward still arrives once the wall is
        // enabled, but no notification is shown.
        GameWall wall = new GameWall(activity, listener, reward -> given.add(reward.getVirtualCurrencyAmount()), "key", "vendor", false);
        wall.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gamewall://publisher?amount=7")));
        // tryClaim before idle gives nothing, because the claim waits for enable.
        wall.tryClaim();
        assertTrue(given.isEmpty());
        idle();
        assertEquals(Collections.singletonList(7), given);
        assertNull(notification(activity));
    }

    @Test
    public void notificationsFollowOneAnother() {
        // Two amount parameters make two rewards, given in link order and shown as two
        // notifications, one after the other.
        Activity activity = launch("gamewall://publisher?amount=1500&amount=20");
        GameWall wall = start(activity);
        assertEquals(Arrays.asList(1500, 20), given);
        assertEquals("+1,500", text(notification(activity)));
        // Claiming again while the first notification shows leaves the panel unchanged.
        wall.tryClaim();
        assertEquals("+1,500", text(notification(activity)));

        // Each DISPLAY_MILLIS of looper time hides one notification and lets the queue show the
        // next, with a visibility event for each show and each hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NotifyReward.DISPLAY_MILLIS));
        assertEquals("+20", text(notification(activity)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NotifyReward.DISPLAY_MILLIS));
        assertNull(notification(activity));
        assertEquals(Arrays.asList("visible true", "visible false", "visible true", "visible false"), events);

        wall.show();
        events.clear();
        // While the wall itself is shown, a notification's display change is not reported as a
        // visibility change.
        wall.onDisplayedChange(true);
        assertTrue(events.isEmpty());
    }

    @Test
    public void iconsAreReadOnceAndScaledFromTheirDensity() throws Exception {
        // Density names are matched ignoring case.
        assertEquals(320, UnscaledBitmapLoader.ScreenDPI.parseDensity("xhdpi").getDensity());
        assertEquals(160, UnscaledBitmapLoader.ScreenDPI.parseDensity("MDPI").getDensity());

        Activity activity = Robolectric.setupActivity(Activity.class);
        AssetsManager assets = AssetsManager.getInstance();
        URL url = new URL(iconUrl);
        byte[] bytes = assets.getCachedBitmap(activity, url);
        // The file is deleted, yet the second read returns the same bytes, so they came from the
        // cache.
        assertTrue(new File(url.toURI()).delete());
        assertArrayEquals(bytes, assets.getCachedBitmap(activity, url));
        assertNull(assets.getCachedBitmap(activity, new URL(iconUrl + ".missing")));
        assertNull(assets.getCachedBitmap(activity, null));
        assertNull(assets.makeBitmap(null, activity, 320));

        Bitmap bitmap = assets.makeBitmap(bytes, activity, 320);
        // Width is scaled from 320 dpi to the screen, so 48 px becomes 24 px at 160 dpi and 72 px
        // at 480 dpi.
        assertEquals(48 * activity.getResources().getDisplayMetrics().densityDpi / 320, bitmap.getWidth());
    }
}
