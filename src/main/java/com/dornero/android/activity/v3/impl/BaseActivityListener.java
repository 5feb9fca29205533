package com.dornero.android.activity.v3.impl;

import android.app.Activity;

import java.util.Map;

/**
 * The base of the activity handlers: each call does nothing until a handler overrides it.
 */
public abstract class BaseActivityListener implements ActivityApi {

    /**
     * These empty defaults never call the listener, so a handler that doesn't override a call
     * leaves its caller without an answer.
     */
    @Override
    public void showActivity(Activity activity, int activityId, ActivityEventListener listener) {
    }

    /**
     * Not part of ActivityApi, so it is reachable only through a BaseActivityListener reference.
     */
    public void showActivity(Activity activity, int activityId, int ticketNum, ActivityEventListener listener) {
    }

    public void dismissActivity(Activity activity, int activityId, ActivityEventListener listener) {
    }

    @Override
    public void reportData(String type, Map<String, String> params, ResultListener listener) {
    }
}
