/*
 * Builds a dark, vertically stacked panel of icon-and-text rows and shows it at the top of an
 * activity for a fixed time. Messages are added with addMsg before show. show attaches the panel
 * and tells the listener it is displayed. After DISPLAY_MILLIS on the main thread it detaches the
 * panel, reports it hidden and runs the caller's callback, which RewardQueue uses to show the next
 * notification.
 */
package com.cybeto.gamewall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A reward notification: its messages, each an icon and a text, shown at the top of an activity
 * for DISPLAY_MILLIS.
 */
public class NotifyReward {

    public interface DisplayedChangeListener {
        void onDisplayedChange(boolean displayed);
    }

    /**
     * Three seconds in milliseconds; tests advance the main looper by this much to move past one
     * notification.
     */
    static final long DISPLAY_MILLIS = 3000;

    /**
     * When set, the message waits in a stopped RewardQueue until it starts processing; otherwise a
     * stopped queue drops it.
     */
    public boolean queueOnStoppedQueue;

    private final Activity mActivity;
    private final DisplayedChangeListener mListener;
    /**
     * The panel is built once per notification, so every message added before show appears
     * together in one display.
     */
    private final LinearLayout mView;

    public NotifyReward(Activity activity, DisplayedChangeListener listener) {
        mActivity = activity;
        mListener = listener;
        mView = new LinearLayout(activity);
        mView.setOrientation(LinearLayout.VERTICAL);
        mView.setBackgroundColor(0xCC000000);
        mView.setPadding(24, 16, 24, 16);
    }

    /**
     * Each call appends one row below the previous ones, with the icon first and the text second;
     * tests read the text as the row's second child.
     */
    public void addMsg(String msg, Bitmap icon) {
        LinearLayout row = new LinearLayout(mActivity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        ImageView iconView = new ImageView(mActivity);
        iconView.setImageBitmap(icon);
        TextView textView = new TextView(mActivity);
        textView.setText(msg);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(20);
        row.addView(iconView);
        row.addView(textView);
        mView.addView(row);
    }

    /**
     * Shows the messages over activity, hides them after DISPLAY_MILLIS and then runs onHidden.
     */
    void show(Activity activity, final Runnable onHidden) {
        activity.getWindow().addContentView(mView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        mListener.onDisplayedChange(true);
        // Posting to the main looper keeps the removal and both callbacks on the UI thread,
        // whichever thread called show.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) mView.getParent()).removeView(mView);
                mListener.onDisplayedChange(false);
                onHidden.run();
            }
        }, DISPLAY_MILLIS);
    }
}
