/*
 * Shows app offers in a grid that stays collapsed to a configured number of items until the
 * load-more text is tapped. init must run after inflation to attach the click listeners and the
 * adapter whose getCount caps the visible rows. updateView then refills the adapter, putting
 * offers pending install first, and hides load-more when everything already fits. onMeasure lets
 * the grid grow to its content height.
 */
package com.cybeto.gamewall;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybeto.sdk.common.util.Logger;
import com.cybeto.sdk.publisher.appoffer.AppOffer;

import java.util.ArrayList;
import java.util.List;

public class OffersView extends LinearLayout {
    private static final String TAG = OffersView.class.getName();
    /**
     * Created in init, so updateView and loadMoreGames require init to have run.
     */
    private ArrayAdapter<AppOffer> adapter;
    private GridView gamesList;
    private TextView moreGames;
    private boolean showAllItems = false;
    /**
     * Visible-item cap while collapsed; reloaded from resources on each updateView.
     */
    private int numOfMaxShownItems = 3;
    List<AppOffer> dataList = new ArrayList<AppOffer>();

    public OffersView(Context context) {
        super(context);
    }

    public OffersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OffersView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        gamesList = findViewById(R.id.gamewallGamesListView);
        moreGames = findViewById(R.id.gamewallGamesListLoadMoreText);
        gamesList.invalidate();
        try {
            // A name without text keeps the default typeface; any failure to load the font is
            // logged and ignored.
            String fontFile = getContext().getResources().getString(R.string.bee7_font_file);

            if (com.cybeto.sdk.common.util.Utils.hasText(fontFile)) {
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontFile);
                moreGames.setTypeface(typeface);
            }
        } catch (Exception ex) {
            Logger.debug(TAG, ex, "Failed to load font");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Allow dynamic height measurement for List View
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 7,
                                                     MeasureSpec.AT_MOST);
        // Width passes through unchanged; AT_MOST with a very large size lets the grid report the
        // height of all its rows instead of being clipped.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void init(AdapterView.OnItemClickListener itemClickListener) {
        gamesList.setOnItemClickListener(itemClickListener);
        moreGames.setVisibility(View.VISIBLE);
        showAllItems = false;
        moreGames.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loadMoreGames();
            }
        });


        // Resource id 0 is passed because getView inflates each item itself, reusing convertView
        // when one is given.
        adapter = new ArrayAdapter<AppOffer>(getContext(), 0) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                OffersItemView itemView;
                if (convertView == null) {
                    itemView = (OffersItemView)View.inflate(getContext(), R.layout.gamewall_list_item, null);
                    itemView.init();
                } else {
                    itemView = (OffersItemView) convertView;
                }
                itemView.updateView(adapter.getItem(position));
                
                return itemView;
            }

            // Collapsed, the count is the smaller of items and cap: cap 3 with 7 offers gives 3,
            // with 2 offers gives 2; after loadMoreGames every offer counts.
            @Override
            public int getCount() {
                if (!showAllItems) {
                    if ( super.getCount() >= numOfMaxShownItems) {
                        return numOfMaxShownItems;
                    }
                }

                return super.getCount();
            }
        };

        gamesList.setAdapter(adapter);

    }
    
    /**
     * Change notifications are paused during the refill so the grid updates once, at
     * notifyDataSetChanged.
     */
    public void updateView(List<AppOffer> dataList) {
        this.dataList = dataList;


        adapter.setNotifyOnChange(false);
        adapter.clear();

        final int numOfColumns = getResources().getInteger(R.integer.bee7_gamewall_list_columns);
        final int numOfItems = getResources().getInteger(R.integer.bee7_gamewall_list_items);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gamesList.setNumColumns(numOfColumns);
            numOfMaxShownItems = numOfItems;

        } else {
            gamesList.setNumColumns(numOfColumns);
            numOfMaxShownItems = numOfItems;
        }


        // Offers pending install are placed at the front
        for (AppOffer appOffer :dataList) {
            // Each pending-install offer is inserted at index 0, so they end up reversed among
            // themselves: pending A then B shows as B, A, then the rest in list order.
            if (appOffer.getState() == AppOffer.State.NOT_CONNECTED_PENDING_INSTALL)
                adapter.insert(appOffer, 0);
            else
                adapter.add(appOffer);
        }

        adapter.notifyDataSetChanged();
        
        // Load-more is only hidden here, never shown again; init is what makes it visible. Cap 3
        // with 3 offers hides it.
        if (dataList.size() <= numOfMaxShownItems) {
            moreGames.setVisibility(View.GONE);
        }

    }
    
    /**
     * Lifts the cap; requestLayout makes onMeasure grow the grid to the extra rows.
     */
    public void loadMoreGames() {
        moreGames.setVisibility(View.GONE);
        showAllItems = true;
        adapter.notifyDataSetChanged();
        gamesList.requestLayout();
    }

    /**
     * Height of the first item view, or 10 before any child exists.
     */
    public int getOneviewHeight() {
        // Falls back to a fixed height when no item view exists yet
        return gamesList.getChildAt(0) != null ? gamesList.getChildAt(0).getHeight() : 10;
    }

    /**
     * Returns the list last passed to updateView in its original order, not the reordered adapter
     * contents.
     */
    public List<AppOffer> getData() {
        return dataList;
    }
}
