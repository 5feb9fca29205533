/*
 * Handles the first blacklist fetch when nothing is cached. On success it stores the reply and its
 * fetch time, then applies it. On error nothing happens, so no scan starts until a later check
 * succeeds.
 */
package com.dornero.android.impl;

import android.app.Activity;

import com.s1.lib.internal.RequestListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.utils.PrefsStore;

/**
 * 无本地缓存时的黑名单请求回调
 */
final class BlacklistEmptyCallback implements RequestListener {

    final Activity activity;

    BlacklistEmptyCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object data) {
        PrefsStore.putString(AppBlacklistChecker.BLACKLIST_KEY, data.toString());
        PrefsStore.putLong(AppBlacklistChecker.REQ_TIME_KEY, System.currentTimeMillis());
        AppBlacklistChecker.applyBlacklist(activity, data.toString());
    }

    @Override
    public final void onError(ServerError error) {

    }
}
