/*
 * A grid of app offers that sizes itself to its full content height and fills each cell with a
 * recycled item view. init must run before updateView, because updateView works on the adapter
 * that init creates and attaches; each updateView call replaces the whole data set and sets the
 * column count from a resource.
 */
package com.cybeto.gamewall;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.cybeto.sdk.publisher.appoffer.AppOffer;

import java.util.List;

public class ConnectedView extends GridView {
    private ArrayAdapter<AppOffer> adapter;

    public ConnectedView(Context context) {
        super(context);
    }

    public ConnectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // expand the view...
        int expandSpec = View.MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void init(AdapterView.OnItemClickListener itemClickListener) {
        setOnItemClickListener(itemClickListener);
        // Resource id 0 is passed because getView is overridden and never uses the adapter's own
        // layout inflation.
        adapter = new ArrayAdapter<AppOffer>(this.getContext(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ConnectedItemView itemView;
                // A null convertView means nothing is available for reuse, so a new item view is
                // inflated and initialised once; otherwise the recycled view is reused as is.
                if (convertView == null) {
                    itemView = (ConnectedItemView) View
                            .inflate(getContext(), R.layout.gamewall_grid_item, null);
                    itemView.init();

                } else {
                    itemView = (ConnectedItemView) convertView;
                }
                // Runs for fresh and recycled views alike, so a reused cell always shows the offer
                // at its current position.
                itemView.updateView(adapter.getItem(position));

                return itemView;
            }
        };

        setAdapter(adapter);
    }

    public void updateView(List<AppOffer> dataList) {
        // Clear the list before adding the new items.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        int numOfColumns = this.getResources().getInteger(
                R.integer.bee7_gamewall_grid_columns);
        // Both branches set the same column count, so orientation does not change the layout yet.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // TODO use landscape grid?
            this.setNumColumns(numOfColumns);
        } else {
            this.setNumColumns(numOfColumns);
        }

        for (AppOffer installedApp : dataList) {
            adapter.add(installedApp);
        }
        adapter.notifyDataSetChanged();
    }
}
