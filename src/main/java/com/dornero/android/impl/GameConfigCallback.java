/*
 * Turns the server's reply to the game-config request into a plugin result for the caller. Success
 * gives OK with the data as a string; an error gives ERROR with the error wrapped as
 * {"error_msg":"..."}.
 */
package com.dornero.android.impl;

import com.s1.lib.internal.RequestListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;

/**
 * 游戏配置请求回调
 */
final class GameConfigCallback implements RequestListener {
    final SkynetPlugin plugin;
    final PluginCallback handler;

    GameConfigCallback(SkynetPlugin skynetPlugin, PluginCallback cb) {
        this.plugin = skynetPlugin;
        this.handler = cb;
    }

    @Override
    public final void onSuccess(Object data) {
        // A null handler means no one waits for the result, so both outcomes are dropped.
        if (handler != null) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.OK, String.valueOf(data)));
        }
    }

    @Override
    public final void onError(ServerError error) {
        if (handler != null) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.ERROR,
                    "{\"error_msg\":\"" + error + "\"}"));
        }
    }
}
