/*
 * Root view of the wall: once inflated, it finds its scroll view, offers list and connected grid
 * by id and hands them out through getters. onFinishInflate must have run before init. init passes
 * the one click listener to both the list and the grid, so taps in either reach the same place.
 */
package com.cybeto.gamewall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cybeto.sdk.publisher.Publisher;

/**
 * Root of layout gamewall: a header with the close button over a scroll view holding the list of
 * offers to get and the grid of connected ones.
 */
public class GameWallView extends LinearLayout {
    private ScrollView gamesScrollView;
    private OffersView gamesListView;
    private ConnectedView gamesGridView;

    public GameWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups can only run once inflation has attached the children. A missing id leaves
        // its field null, and then init or a getter's caller fails.
        gamesScrollView = findViewById(R.id.gamewallScrollView);
        gamesListView = findViewById(R.id.gamewallOffersView);
        gamesGridView = findViewById(R.id.gamewallConnectedView);
    }

    /**
     * Readies the list and the grid; a tap on an offer in either goes to itemClickListener.
     */
    public void init(Publisher publisher, AdapterView.OnItemClickListener itemClickListener) {
        gamesListView.init(itemClickListener);
        gamesGridView.init(itemClickListener);
    }

    public ScrollView getGamesScrollView() {
        return gamesScrollView;
    }

    public OffersView getGamesListView() {
        return gamesListView;
    }

    public ConnectedView getGamesGridView() {
        return gamesGridView;
    }
}
