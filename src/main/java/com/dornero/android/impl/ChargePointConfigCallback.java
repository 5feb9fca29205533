/*
 * Receives the charge point config reply for SkynetPlugin. On success it caches the text and its
 * fetch time under the plugin's keys, so calls within a day are served from cache, then reports OK
 * with the same text. On error it reports ERROR with a small JSON message.
 */
package com.dornero.android.impl;

import com.s1.lib.internal.RequestListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.utils.PrefsStore;

/**
 * 计费点配置请求回调，成功时缓存结果
 */
final class ChargePointConfigCallback implements RequestListener {

    final SkynetPlugin plugin;
    final PluginCallback handler;

    ChargePointConfigCallback(SkynetPlugin skynetPlugin, PluginCallback cb) {
        this.plugin = skynetPlugin;
        this.handler = cb;
    }

    @Override
    public final void onSuccess(Object data) {
        PrefsStore.putString(SkynetPlugin.CHARGE_POINT_CONFIG_KEY, data.toString());
        PrefsStore.putLong(SkynetPlugin.CHARGE_POINT_CONFIG_TIME_KEY, System.currentTimeMillis());
        if (handler != null) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.OK,
                    data.toString()));
        }
    }

    @Override
    public final void onError(ServerError error) {
        // Built by concatenation: an error text of timeout yields {"error_msg":"timeout"}.
        String errorMsg = "{\"error_msg\":\"" + error.toString() + "\"}";
        if (handler != null) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.ERROR,
                    errorMsg));
        }
    }
}
