/*
 * Runnable that hands a prebuilt PluginResult to a callback when run, doing nothing if the
 * callback is null; the held plugin reference is not used.
 */
package com.dornero.android.weixin;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;

final class PluginResultDispatcher implements Runnable {

    final WeixinPlugin plugin;
    final PluginCallback callback;
    final PluginResult result;

    PluginResultDispatcher(WeixinPlugin plugin, PluginCallback callback, PluginResult result) {
        this.plugin = plugin;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        if (callback != null) {
            callback.onHandlePluginResult(result);
        }
    }
}
