/*
 * Stand-in for the publisher SDK's task callbacks (the ad network's client, which can't be had
 * here): onStart, then onResults and onFinish, or onCancel, or onError.
 */
package com.cybeto.sdk.common.task;

public interface TaskFeedback<T> {
    void onStart();

    void onCancel();

    void onResults(T result);

    void onFinish(T result);

    void onError(Exception e);
}
