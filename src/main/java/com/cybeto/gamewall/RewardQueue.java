/*
 * Holds reward notifications in first-in, first-out order and shows them one at a time. Each
 * NotifyReward calls back into showNext when it hides.
 */
package com.cybeto.gamewall;

import android.app.Activity;

import java.util.LinkedList;

/**
 * Reward notifications shown one after another. The queue is stopped until startProcessing, and
 * stops again once the last queued notification has hidden.
 */
public class RewardQueue {
    private final LinkedList<NotifyReward> mMessages = new LinkedList<NotifyReward>();
    private boolean mProcessing;
    private Activity mActivity;

    public void addMessage(NotifyReward msg) {
        // While the queue is stopped, a message is kept only if it asks to be; otherwise it is
        // dropped, not queued.
        if (mProcessing || msg.queueOnStoppedQueue) {
            mMessages.add(msg);
        }
    }

    /**
     * Does nothing while a notification is showing: the queue is already being processed.
     */
    public void startProcessing(Activity activity) {
        mActivity = activity;
        if (!mProcessing) {
            showNext();
        }
    }

    private void showNext() {
        NotifyReward next = mMessages.poll();
        // Processing ends when the queue runs dry. After that, an addMessage without
        // queueOnStoppedQueue is dropped until startProcessing is called again.
        mProcessing = next != null;
        if (next != null) {
            next.show(mActivity, new Runnable() {
                @Override
                public void run() {
                    showNext();
                }
            });
        }
    }
}
