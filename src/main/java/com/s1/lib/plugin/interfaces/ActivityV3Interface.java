/*
 * A plugin contract for logging in from an activity, listing activities by parameters, showing an
 * activity view (with or without a wish ticket count) and querying or reporting user game data.
 * Calls report through a PluginCallback, except the view, which reports through the nested
 * four-event callback.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;

import java.util.List;
import java.util.Map;

public interface ActivityV3Interface {

    interface ActivityV3Callback {
        void onExit();

        void onPayMoney(String data);

        void onPutAwards(String data);

        void onFailed(int code, String message);
    }

    void login(Activity activity, PluginCallback callback);

    void getActivityList(Map<String, String> params, PluginCallback callback);

    void showActivityView(Activity activity, int activityId, int wishTicketNum, ActivityV3Callback callback);

    void showActivityView(Activity activity, int activityId, ActivityV3Callback callback);

    void queryUserGameData(List<String> keywords, PluginCallback callback);

    void reportUserGameData(String type, Map<String, String> params, PluginCallback callback);
}
