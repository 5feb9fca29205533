/*
 * Handles the server-time reply: it turns the time into a day number, updates the day and count
 * kept in PrefsStore, and passes the new count to the plugin's broadcast.
 */
package com.dornero.android.weixin;

import com.s1.lib.internal.RequestListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.util.Logger;
import com.s1.lib.utils.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts the invite shares of the day, by the server's clock so that the device's clock does not
 * count, and has the plugin broadcast the count.
 */
final class RewardsCallback implements RequestListener {
    private static final String TAG = "RewardsCallback";
    private static final String KEY_DAY = "weixin_rewards_day";
    private static final String KEY_COUNT = "weixin_rewards_count";
    private static final long DAY_MS = 24 * 3600 * 1000L;

    final WeixinPlugin plugin;

    RewardsCallback(WeixinPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onSuccess(Object reply) {
        try {
            // Whole days since the epoch, in UTC, from the server time in ms; for example, time
            // 172800000 gives day 2.
            long day = new JSONObject(reply.toString()).getJSONObject("result").getLong("time") / DAY_MS;
            // If the stored day matches, the stored count goes up by one; on a new day it starts
            // again at 1.
            int got = PrefsStore.getLong(KEY_DAY) == day ? (int) PrefsStore.getLong(KEY_COUNT) + 1 : 1;
            PrefsStore.putLong(KEY_DAY, day);
            PrefsStore.putLong(KEY_COUNT, got);
            plugin.sendRewardsGotBroadcast(got);
        } catch (JSONException e) {
            // A reply without result.time leaves the stored day and count alone and sends no
            // broadcast.
            Logger.error(TAG, "get_server_time: " + reply);
        }
    }

    @Override
    public final void onError(ServerError error) {
        Logger.warn(TAG, "get_server_time: " + error);
    }
}
