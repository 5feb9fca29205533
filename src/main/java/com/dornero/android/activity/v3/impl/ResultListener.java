package com.dornero.android.activity.v3.impl;

/**
 * The outcome of reporting an activity's data.
 */
public interface ResultListener {
    void onOk();

    /**
     * A failure carries only a message, no code.
     */
    void onError(String msg);
}
