/*
 * Adapts a server request listener to a plugin callback. A success reply is passed on as OK with
 * its toString() text, and a ServerError as ERROR carrying the error object itself.
 */
package com.dornero.android.weixin;

import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.RequestListener;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;

final class ServerResponseHandler implements RequestListener {

    final WeixinPlugin plugin;
    final PluginCallback callback;

    ServerResponseHandler(WeixinPlugin plugin, PluginCallback callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object reply) {
        // Only when a callback is set is toString() called, so reply must then be non-null.
        if (callback != null) {
            callback.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.OK, reply.toString()));
        }
    }

    @Override
    public final void onError(ServerError error) {
        if (callback != null) {
            callback.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.ERROR, error));
        }
    }
}
