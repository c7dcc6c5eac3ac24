/*
 * Robolectric tests of the game wall, driven through its public calls. start serves the given
 * offers through DefaultPublisher, builds a wall on a fresh activity and drains the main looper so
 * the wall's asynchronous enable completes. Results are read from the listener's event list, from
 * DefaultPublisher's log messages and from the views the wall adds to the activity. setUp runs
 * AsyncTasks inline and resets the static icon sizes, so tests don't depend on their order.
 */
package com.cybeto.gamewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cybeto.sdk.common.Reward;
import com.cybeto.sdk.publisher.DefaultPublisher;
import com.cybeto.sdk.publisher.appoffer.AppOffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameWallTest {
    /**
     * Availability and visibility callbacks recorded as "available x" and "visible x" strings, in
     * arrival order.
     */
    final List<String> events = new ArrayList<String>();
    /**
     * Rewards the wall hands over through its reward callback.
     */
    final List<Reward> given = new ArrayList<Reward>();
    Activity activity;

    final OnAvailableChangeListener listener = new OnAvailableChangeListener() {
        @Override
        public void onAvailableChange(boolean available) {
            events.add("available " + available);
        }

        @Override
        public void onVisibleChange(boolean visible) {
            events.add("visible " + visible);
        }
    };

    /**
     * An offer of generateTestData's with its own id and state.
     */
    public static AppOffer offer(final String id, final AppOffer.State state) {
        // Everything but the id and the state comes from a freshly generated offer, the name for
        // one.
        final AppOffer base = GameWall.generateTestData(1, false).get(0);
        // equals is by identity, so two proxies with the same id are still distinct; every other
        // call, hashCode included, goes to base.
        return (AppOffer) Proxy.newProxyInstance(AppOffer.class.getClassLoader(), new Class<?>[]{AppOffer.class},
                (proxy, method, args) -> method.getName().equals("getId") ? id
                        : method.getName().equals("getState") ? state
                        : method.getName().equals("equals") ? proxy == args[0]
                        : method.invoke(base, args));
    }

    @Before
    public void setUp() {
        // Running AsyncTasks inline makes OffersItemView's icon load finish within updateView.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These sizes are static, and start sets them from the screen, as
        // wallAsksForLargeIconsAboveHighDensity shows, so they are reset before every test.
        GameWallLogic.mIconUrlSize = AppOffer.IconUrlSize.SMALL;
        GameWallLogic.mRewardIconSize = Reward.IconUrlSize.SMALL;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    GameWall start(String apiKey, AppOffer... offers) {
        // Offers are served before the wall is built, and idle lets the wall finish enabling
        // before the test goes on; buttonImpressionWaitsForEnable shows that this work waits for
        // the looper.
        DefaultPublisher.serveAppOffers(Arrays.asList(offers));
        GameWall wall = new GameWall(activity, listener, given::add, apiKey, "vendor", true);
        idle();
        return wall;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks for an exact message among DefaultPublisher's log entries only, across everything
     * logged since ShadowLog was last cleared.
     */
    public static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DefaultPublisher")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    GridView list() {
        return activity.findViewById(R.id.gamewallGamesListView);
    }

    GridView grid() {
        return activity.findViewById(R.id.gamewallConnectedView);
    }

    @Test
    public void startReportsAvailabilityOnceEnabled() {
        // The key "key" reports available and an empty key reports unavailable, each once, in
        // start order.
        start("key", offer("a", AppOffer.State.NOT_CONNECTED));
        start("", offer("a", AppOffer.State.NOT_CONNECTED));
        assertEquals(Arrays.asList("available true", "available false"), events);
    }

    @Test
    public void showSplitsOffersBetweenListAndGridAndMoreShowsAll() {
        // Four generated offers that are not connected, one pending install and one connected. The
        // list starts with three entries: the pending one first, then generated offer 0. The grid
        // holds the connected one.
        List<AppOffer> offers = new ArrayList<AppOffer>(GameWall.generateTestData(4, false));
        offers.add(offer("pending", AppOffer.State.NOT_CONNECTED_PENDING_INSTALL));
        offers.add(offer("connected", AppOffer.State.CONNECTED));
        GameWall wall = start("key", offers.toArray(new AppOffer[0]));
        wall.show();

        assertEquals(3, list().getAdapter().getCount());
        assertEquals("pending", ((AppOffer) list().getAdapter().getItem(0)).getId());
        assertEquals("appOffer.id.0", ((AppOffer) list().getAdapter().getItem(1)).getId());
        OffersItemView item = (OffersItemView) list().getAdapter().getView(1, null, list());
        // Generated names end in the index repeated index times, so offer 0's name ends in a space
        // and offer 3's ends in "333".
        assertEquals("App localised name ", ((TextView) item.findViewById(R.id.gamewallItemName)).getText().toString());
        assertEquals(1, grid().getAdapter().getCount());
        assertTrue(logged("Game wall impression"));
        assertEquals("visible true", events.get(events.size() - 1));

        View more = activity.findViewById(R.id.gamewallGamesListLoadMoreText);
        assertEquals(View.VISIBLE, more.getVisibility());
        // The more link grows the list to all five offers that are not connected and hides itself.
        more.performClick();
        assertEquals(5, list().getAdapter().getCount());
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void closeButtonAndBackRemoveTheWall() {
        GameWall wall = start("key", offer("a", AppOffer.State.NOT_CONNECTED));
        // Back reports false when no wall is showing, leaving the press to the host activity, and
        // it returns false again after the wall has closed.
        assertFalse(wall.onBackPressed());
        wall.show();
        activity.findViewById(R.id.gamewallHeaderButtonClose).performClick();
        assertNull(activity.findViewById(R.id.gamewall));
        assertTrue(logged("Game wall close impression"));
        assertEquals("visible false", events.get(events.size() - 1));

        // Back closes a shown wall and returns true.
        wall.show();
        assertTrue(wall.onBackPressed());
        assertNull(activity.findViewById(R.id.gamewall));
        assertFalse(wall.onBackPressed());
    }

    @Test
    public void tappingAnOfferOpensItOrWarnsOffline() {
        GameWall wall = start("key", offer("store.app", AppOffer.State.NOT_CONNECTED));
        wall.show();
        // Position 0 is the only offer, and the market link carries its id.
        list().performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=store.app"), opened.getData());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the tap starts nothing and shows the no-internet alert instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        list().performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.bee7_no_internet_connection),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void offerChangesRefreshTheWallAndCloseItWhenNoneIsLeft() {
        GameWall wall = start("key", offer("a", AppOffer.State.NOT_CONNECTED));
        wall.show();
        events.clear();
        // Offer a turns connected and b is new, so the open wall moves a to the grid and lists b.
        // Only an availability event is sent, because the wall stays shown.
        wall.mPublisher.getAppOffersModel().setAppOffers(Arrays.asList(
                offer("a", AppOffer.State.CONNECTED), offer("b", AppOffer.State.NOT_CONNECTED)));
        assertEquals(Collections.singletonList("available true"), events);
        assertEquals(1, list().getAdapter().getCount());
        assertEquals(1, grid().getAdapter().getCount());

        // updateView (an orientation change) refreshes the open wall from the model.
        wall.mPublisher.getAppOffersModel().removeAppOffersModelListener(wall);
        // With the wall detached as model listener, this change doesn't reach it, so only
        // updateView can bring the view up to date.
        wall.mPublisher.getAppOffersModel().setAppOffers(Collections.singletonList(offer("b", AppOffer.State.CONNECTED)));
        wall.updateView();
        assertEquals(0, list().getAdapter().getCount());
        assertEquals(1, grid().getAdapter().getCount());
        wall.mPublisher.getAppOffersModel().addAppOffersModelListener(wall);
        events.clear();

        // With no offers left, the wall reports unavailable, then invisible, and removes itself
        // from the activity.
        wall.mPublisher.getAppOffersModel().setAppOffers(Collections.<AppOffer>emptyList());
        assertEquals(Arrays.asList("available false", "visible false"), events);
        assertNull(activity.findViewById(R.id.gamewall));
    }

    @Test
    public void lifecycleReachesThePublisher() {
        GameWall wall = start("key", offer("a", AppOffer.State.NOT_CONNECTED));
        wall.show();
        ShadowLog.clear();
        // resume on a shown wall logs a fresh impression along with Resume, and destroy logs Stop.
        wall.resume();
        assertTrue(logged("Resume"));
        assertTrue(logged("Game wall impression"));
        wall.pause();
        assertTrue(logged("Pause"));
        wall.destroy();
        assertTrue(logged("Stop"));
    }

    @Test
    public void buttonImpressionWaitsForEnable() {
        DefaultPublisher.serveAppOffers(Collections.<AppOffer>emptyList());
        GameWall wall = new GameWall(activity, listener, given::add, "key", "vendor", true);
        // Before the looper runs, the wall isn't enabled, so the impression waits and is logged on
        // idle; once the wall is enabled, an impression is logged at once.
        wall.onGameWallButtonImpression();
        assertFalse(logged("Game wall button impression"));
        idle();
        assertTrue(logged("Game wall button impression"));
        ShadowLog.clear();
        wall.onGameWallButtonImpression();
        assertTrue(logged("Game wall button impression"));
    }

    @Test
    public void clearDeviceStateWipesDataAndRestartsOnceCleared() throws Exception {
        File file = new File(activity.getFilesDir(), "state");
        assertTrue(file.createNewFile());
        // A wall started with an empty key, which reports unavailable, leaves the files in place
        // and starts no activity.
        start("", offer("a", AppOffer.State.NOT_CONNECTED)).clearDeviceState(activity, Activity.class, "inApp", "coins");
        assertTrue(file.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With a key, the app's files are wiped and the activity class passed in is started.
        start("key", offer("a", AppOffer.State.NOT_CONNECTED)).clearDeviceState(activity, Activity.class, "inApp", "coins");
        assertFalse(file.exists());
        assertEquals(Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void generateTestDataBuildsFakeOffers() {
        // With true, the last of four offers is connected; with false, the single offer is not.
        List<AppOffer> offers = GameWall.generateTestData(4, true);
        assertEquals(4, offers.size());
        assertEquals("App localised name 333", offers.get(3).getLocalizedName());
        assertEquals(AppOffer.State.CONNECTED, offers.get(3).getState());
        assertEquals(AppOffer.State.NOT_CONNECTED, GameWall.generateTestData(1, false).get(0).getState());
    }

    @Test
    public void iconSizesFollowTheResource() {
        // At the default test density, both readers give SMALL.
        assertEquals(AppOffer.IconUrlSize.SMALL, GameWallLogic.getAppOfIconUrlSize(activity.getResources()));
        assertEquals(Reward.IconUrlSize.SMALL, GameWallLogic.getRewardIconUrlSize(activity.getResources()));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void wallAsksForLargeIconsAboveHighDensity() {
        // Starting a wall with no offers under xxhdpi is enough to switch both static sizes to
        // LARGE.
        start("key");
        assertEquals(AppOffer.IconUrlSize.LARGE, GameWallLogic.mIconUrlSize);
        assertEquals(Reward.IconUrlSize.LARGE, GameWallLogic.mRewardIconSize);
    }
}
