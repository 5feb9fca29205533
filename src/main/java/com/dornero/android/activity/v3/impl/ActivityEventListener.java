package com.dornero.android.activity.v3.impl;

/**
 * What an activity's page reports to the game: the page closed, money was paid (a wish ticket
 * spent), awards are to be given out, or the activity failed.
 */
public interface ActivityEventListener {
    /**
     * Sent both for the page's own close and for back, on the UI thread.
     */
    void onExit();

    void onPayMoney(String params);

    void onPutAwards(String params);

    void onFailed(int errorCode, String msg);
}
