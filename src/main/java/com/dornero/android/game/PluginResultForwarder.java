/*
 * Adapts a network RequestListener to the plugin callback held by an upload task, turning success
 * into OK and a server error into ERROR carrying the error's text.
 */
package com.dornero.android.game;

import com.s1.lib.internal.RequestListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;

/**
 * 将请求结果转发给上传任务的回调
 */
final class PluginResultForwarder implements RequestListener {

    final UploadGameDataRunnable owner;

    PluginResultForwarder(UploadGameDataRunnable upload) {
        this.owner = upload;
    }

    @Override
    public final void onSuccess(Object data) {
        // The response data is dropped; the callback only learns that the upload succeeded,
        // through an empty OK message.
        if (owner.listener != null) {
            owner.listener.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.OK, ""));
        }
    }


    @Override
    public final void onError(ServerError error) {
        if (owner.listener != null) {
            owner.listener.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.ERROR, error.toString()));
        }
    }
}
