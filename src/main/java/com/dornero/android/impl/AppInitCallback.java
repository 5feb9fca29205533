/*
 * Receives the server's reply to the app init report and only logs it: the server time on success,
 * the error otherwise.
 */
package com.dornero.android.impl;

import com.s1.lib.config.InitConfig;
import com.s1.lib.internal.RequestListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.util.Logger;

/**
 * 应用初始化上报回调：结果只记录日志
 */
final class AppInitCallback implements RequestListener {
    private static final String TAG = "AppInitCallback";

    @Override
    public final void onSuccess(Object data) {
        // The reply is read as an InitConfig; a null one logs "?" for the time.
        InitConfig config = (InitConfig) data;
        Logger.info(TAG, "app/init reported, server time " + (config == null ? "?" : config.server_time));
    }

    @Override
    public final void onError(ServerError error) {
        Logger.warn(TAG, "app/init failed: " + error);
    }
}
