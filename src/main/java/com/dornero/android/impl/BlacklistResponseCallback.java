/*
 * Handles the refresh of a stale cached blacklist. A successful reply replaces the cache and its
 * timestamp before being applied, while an error applies the older cached copy so scanning still
 * runs.
 */
package com.dornero.android.impl;

import android.app.Activity;

import com.s1.lib.internal.RequestListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.utils.PrefsStore;

/**
 * 黑名单请求回调，失败时使用本地缓存的黑名单
 */
final class BlacklistResponseCallback implements RequestListener{

    final Activity activity;
    final String cachedBlacklist;

    BlacklistResponseCallback(Activity act, String cachedBlacklist) {
        this.activity = act;
        this.cachedBlacklist = cachedBlacklist;
    }

    @Override
    public final void onSuccess(Object data) {
        // This timestamp is what checkBlacklist compares against its one-day window.
        PrefsStore.putString(AppBlacklistChecker.BLACKLIST_KEY, data.toString());
        PrefsStore.putLong(AppBlacklistChecker.REQ_TIME_KEY, System.currentTimeMillis());
        AppBlacklistChecker.applyBlacklist(activity, data.toString());
    }

    @Override
    public final void onError(ServerError error) {
        AppBlacklistChecker.applyBlacklist(activity, cachedBlacklist);
    }
}
