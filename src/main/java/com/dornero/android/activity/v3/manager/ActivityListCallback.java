/*
 * Receives the network response for the activity list and keeps it both in PrefsStore and in
 * ActivityV3Manager's in-memory cache. It then hands the response to the caller as an OK result,
 * while a server error becomes an ERROR result with the error text.
 */
package com.dornero.android.activity.v3.manager;

import com.s1.lib.internal.RequestListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.util.Logger;
import com.s1.lib.utils.PrefsStore;

final class ActivityListCallback implements RequestListener {

    final PluginCallback callback;

    ActivityListCallback(PluginCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object response) {

        // The stored time lets fetchActivityList reuse this response for the rest of the same
        // calendar day.
        PrefsStore.putString("skynet_activity_v3_activity_list_data_cache",
                response.toString());
        PrefsStore.putLong("skynet_activity_v3_activity_list_req_time",
                System.currentTimeMillis());

        // The in-memory copy is replaced so that lookups such as hasActivity see the new list at
        // once.
        ActivityV3Manager.clearCache();
        ActivityV3Manager.setCachedData(response.toString());

        if (callback != null) {
            callback.onHandlePluginResult(new PluginResult(
                    PluginResult.ResultStatus.OK, response.toString()));
        }
    }

    @Override
    public final void onError(ServerError error) {

        Logger.error("ActivityV3Manager", "getActivityList onFail error:"
                + error.toString());

        if (callback != null) {
            callback.onHandlePluginResult(new PluginResult(
                    PluginResult.ResultStatus.ERROR, error.toString()));
        }
    }
}
