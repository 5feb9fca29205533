package com.dornero.android.weixin;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;

/**
 * Hands the result of a WeChat sign-in to the caller on the main thread.
 */
final class PluginLoginCallback implements PluginCallback {

    final WeixinPlugin plugin;
    /**
     * Kept per login, so each sign-in answers the caller that started it.
     */
    final PluginCallback callback;

    PluginLoginCallback(WeixinPlugin plugin, PluginCallback callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public final void onHandlePluginResult(PluginResult result) {
        plugin.notifyCallback(callback, result);
    }
}
