/*
 * Shows an app-offer wall as a full-size overlay added on top of the host activity's content, fed
 * by the publisher's app offers model. The constructor picks larger icons on dense screens,
 * inflates the view, checks the launching intent for claim data and starts retrieving the
 * advertising id and publisher. show wires the close and item listeners, registers for model
 * changes, fills the views and adds the overlay; hide removes the listener and the overlay. The
 * shared mShown flag decides whether resume reports an impression, whether updateView refreshes
 * and whether back presses are consumed. The host activity must forward resume, pause,
 * onNewIntent, onBackPressed and destroy.
 */
package com.cybeto.gamewall;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.cybeto.sdk.common.Reward;
import com.cybeto.sdk.common.util.Logger;
import com.cybeto.sdk.publisher.appoffer.AppOffer;
import com.cybeto.sdk.publisher.appoffer.AppOffersModel;
import com.cybeto.sdk.publisher.appoffer.AppOffersModelEvent;
import com.cybeto.sdk.publisher.appoffer.AppOffersModelListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Game wall shown over an existing activity.
 */
public class GameWall extends GameWallLogic implements AppOffersModelListener {
    static final String TAG = GameWall.class.getSimpleName();

    private GameWallView mGameWallView;

    /**
     * Create the game wall view.
     *
     * @param activity    the host activity
     * @param bee7ApiKey  bee7 token provided by bee7.
     * @param bee7VendorId  gamewall id.
     */
    public GameWall(Activity activity, OnAvailableChangeListener changeListener, RewardInterface rewardInterface, String bee7ApiKey, String bee7VendorId, boolean showReward) {
        super(activity, changeListener, rewardInterface, bee7ApiKey, bee7VendorId, showReward);
        // Only screens denser than DENSITY_HIGH (240 dpi) switch to LARGE icons, e.g. a 320 dpi
        // screen; other screens keep the sizes set by the base class.
        if (activity.getResources().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_HIGH) {
            mIconUrlSize = AppOffer.IconUrlSize.LARGE;
            mRewardIconSize = Reward.IconUrlSize.LARGE;
        }
        // Inflate the game wall view
        mGameWallView = (GameWallView) activity.getLayoutInflater().inflate(R.layout.gamewall, null);
        // hook in the click prevention
        mGameWallView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Logger.debug(TAG, "onTouch");
                // Consuming every touch on the overlay keeps taps from reaching the host
                // activity's views underneath it.
                return true;
            }
        });
        // Check whether the launching intent carries claim data.
        checkForClaimData();

        // Start retrieving the advertising id and the publisher.
        super.startRetrieveAdvertisingIdAndPublisher();
    }

    public void onNewIntent(Intent intent) {
        // The intent is stored on the activity before the claim check, so a later getIntent on the
        // activity returns this newer intent.
        mActivity.setIntent(intent);
        checkForClaimData();
    }

    /**
     * No progress indicator is shown by this overlay, so both hooks do nothing.
     */
    @Override
    void showProgressBar() {
    }

    @Override
    void hideProgressBar() {
    }

    public void resume() {
        mPublisher.resume();
        // A claim is tried on every resume, and if the wall is visible the return to it counts as
        // another impression.
        tryClaim();
        if (mShown) {
            mPublisher.onGameWallImpression();
        }
    }

    public void pause() {
        mPublisher.pause();
    }

    public void destroy() {
        mPublisher.stop();
    }

    public void show() {
        mGameWallView.findViewById(R.id.gamewallHeaderButtonClose).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hide();
            }
        });

        AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppOffer appOffer = (AppOffer) parent
                        .getItemAtPosition(position);
                startAppOffer(appOffer);
            }
        };

        // Registering before the first fill means later model changes refresh the views through
        // onAppOffersChange; hide removes this registration again.
        mPublisher.getAppOffersModel().addAppOffersModelListener(this);
        mGameWallView.init(mPublisher, itemListener);
        // Each show starts scrolled to the top.
        mGameWallView.getGamesScrollView().fullScroll(ScrollView.FOCUS_UP);
        checkForOffers();

        try {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // addContentView places the wall above the existing content. mShown is set and the
            // impression and visibility are reported only if adding succeeds; on any exception the
            // error is logged and the wall is not marked shown.
            mActivity.getWindow().addContentView(mGameWallView, lp);
            mShown = true;
            mPublisher.onGameWallImpression();
            if (super.getAvailableChangeListener() != null)
                super.getAvailableChangeListener().onVisibleChange(true);
        } catch (Exception e1) {
            Logger.error(TAG, e1.getMessage());
        }
    }

    public void updateView() {
        if (mShown) {
            checkForOffers();
        }
    }

    private void hide() {
        try {
            if (mPublisher!=null && mPublisher.getAppOffersModel()!=null)
                mPublisher.getAppOffersModel().removeAppOffersModelListener(this);
            ViewGroup rootView = mActivity.findViewById(android.R.id.content);

            // Each direct child of the content root is compared with the wall by view id, and a
            // match is removed.
            for (int i = 0; i < rootView.getChildCount(); i++) {
                if (rootView.getChildAt(i).getId() == mGameWallView.getId()) {
                    rootView.removeView(mGameWallView);
                }
            }

            // The flag, the close impression and the hidden state are updated even when no
            // matching child was found.
            mShown = false;
            if (mPublisher!=null)
                mPublisher.onGameWallCloseImpression();
            if (super.getAvailableChangeListener() != null) {
                super.getAvailableChangeListener().onVisibleChange(
                        false);
            }
        } catch (Exception e1) {
            Logger.error(TAG, e1.getMessage());
        }
    }

    /* Return true if the event is consumed */
    public boolean onBackPressed() {
        // Returns true only while the wall is shown, so the host handles back normally when the
        // wall is hidden.
        boolean consume = mShown;
        if (mShown) {
            hide();
        }
        return consume;
    }

    @Override
    public void onAppOffersChange(AppOffersModelEvent appOffersModelEvent) {
        // The wall counts as available only when a publisher exists, is enabled and its model
        // holds at least one offer; the listener hears this status on every model change.
        boolean newStatus = mPublisher != null && mPublisher.isEnabled()
                && mPublisher.getAppOffersModel().hasAnyAppOffers();

        if (getAvailableChangeListener() != null) {
            getAvailableChangeListener().onAvailableChange(newStatus);
        }
        // When offers are gone, a visible wall is closed and no refresh is done.
        if (!newStatus) {
            if (mShown) {
                hide();
            }
            return;
        }

        if (!appOffersModelEvent.getAddedAppOffers().isEmpty())
            Logger.debug(TAG, "App offers change: added");
        if (!appOffersModelEvent.getRemovedAppOffers().isEmpty())
            Logger.debug(TAG, "App offers change: removed");
        if (!appOffersModelEvent.getChangedAppOffers().isEmpty())
            Logger.debug(TAG, "App offers change: changed");
        checkForOffers();
    }

    private void checkForOffers() {
        // Splits offers into two ordered lists: not-connected and pending-install offers go to the
        // games list, connected-only offers go to the grid. A null list from the model is treated
        // as empty. When there are no connected offers, the list view is also asked to load more
        // games.
        AppOffersModel appOffersModel = mPublisher.getAppOffersModel();
        List<AppOffer> appsNotInstalled = appOffersModel
                .getCurrentOrderedAppOffers(AppOffersModel.AppOffersState.NOT_CONNECTED_AND_PENDING_INSTALL);
        if (appsNotInstalled == null)
            appsNotInstalled = Collections.emptyList();
        List<AppOffer> appsInstalled = appOffersModel
                .getCurrentOrderedAppOffers(AppOffersModel.AppOffersState.CONNECTED_ONLY);
        if (appsInstalled == null)
            appsInstalled = Collections.emptyList();
        mGameWallView.getGamesListView().updateView(appsNotInstalled);
        if (appsInstalled == null || appsInstalled.isEmpty()) {
            mGameWallView.getGamesListView().loadMoreGames();
        }
        mGameWallView.getGamesGridView().updateView(appsInstalled);
    }

    /**
     * Builds fake offers for testing: offer i has id suffix i, priority i, and its names end with
     * i written i times, e.g. index 3 gives "App localised name 333" and "Short 333", while index
     * 0 gives just the prefixes. All offers get the same state, CONNECTED or NOT_CONNECTED, from
     * the installed flag.
     */
    public static List<AppOffer> generateTestData(int numOfItems, boolean installed) {
        List<AppOffer> res = new ArrayList<AppOffer>();
        for (int i = 0; i < numOfItems; i++) {
            final int index = i;
            AppOffer appOffer = new AppOffer() {

                @Override
                public String getId() {
                    return "appOffer.id." + index;
                }

                @Override
                public String getLocalizedName() {
                    StringBuffer name = new StringBuffer("App localised name " );
                    for (int i = 0; i < index; i++) {
                        name.append(index);
                    }
                    return name.toString();
                }

                @Override
                public String getLocalizedDescription() {
                    return "Description " + index;
                }

                @Override
                public URL getIconUrl(IconUrlSize size) {
                    try {
                        // SMALL and LARGE map to fixed default icons; any other size, or a
                        // malformed URL, yields null.
                        switch (size) {
                            case SMALL:
                                return new URL(
                                        "http://storage.googleapis.com/bee7/gamewall.default.icon/icon120.png");
                            case LARGE:
                                return new URL(
                                        "http://storage.googleapis.com/bee7/gamewall.default.icon/icon240.png");
                            default:
                                return null;
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public int getPriority() {
                    return index;
                }

                @Override
                public JSONObject toJson() {
                    return null;
                }

                @Override
                public String getLocalizedShortName() {
                    StringBuffer name = new StringBuffer("Short " );
                    for (int i = 0; i < index; i++) {
                        name.append(index);
                    }
                    return name.toString();
                }

                @Override
                public AppOffer.State getState() {
                    return installed ? State.CONNECTED
                            : State.NOT_CONNECTED;
                }

                @Override
                public boolean isShowGameWallTitle() {
                    return true;
                }

            };
            res.add(appOffer);
        }
        return res;
    }
}
