/*
 * Handles one activity type: showActivity opens an activity's page for the user, and reportData
 * sends its data and reports the outcome.
 */
package com.dornero.android.activity.v3.impl;

import android.app.Activity;

import java.util.Map;

/**
 * The handler of one activity type (ActivityV3Manager.getActivityHandler).
 */
public interface ActivityApi {
    void showActivity(Activity activity, int activityId, ActivityEventListener listener);

    void reportData(String type, Map<String, String> params, ResultListener listener);
}
