/*
 * Turns the two outcomes of a ResultListener into PluginResult objects for the plugin's caller.
 * onOk yields status OK with no message, and onError yields ERROR carrying the message.
 * reportUserGameData creates it when it reports award data.
 */
package com.dornero.android.activity.v3;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.dornero.android.activity.v3.impl.ResultListener;

final class ExchangeResultCallback implements ResultListener {

    final SkynetActivityPlugin plugin;
    final PluginCallback callback;

    ExchangeResultCallback(SkynetActivityPlugin plugin, PluginCallback callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public final void onOk() {

        // With a null callback the result is dropped rather than thrown.
        if (callback != null) {
            PluginResult result = new PluginResult(
                    PluginResult.ResultStatus.OK);
            callback.onHandlePluginResult(result);
        }
    }

    @Override
    public final void onError(String msg) {
        if (callback != null) {
            PluginResult result = new PluginResult(
                    PluginResult.ResultStatus.ERROR, msg);
            callback.onHandlePluginResult(result);
        }
    }
}
