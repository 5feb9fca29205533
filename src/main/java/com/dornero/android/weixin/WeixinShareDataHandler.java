/*
 * Callback for a step that yields share data. On OK, the result's message becomes the content
 * passed to shareWeiXin with the flag set to false and the caller's callback. A non-OK result, or
 * an exception from shareWeiXin, is reported as ERROR with the "weixin_share_status_failure" text.
 */
package com.dornero.android.weixin;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;

final class WeixinShareDataHandler implements PluginCallback {

    final WeixinPlugin plugin;
    final int shareType;
    final PluginCallback callback;

    WeixinShareDataHandler(WeixinPlugin plugin, int shareType, PluginCallback callback) {
        this.plugin = plugin;
        this.shareType = shareType;
        this.callback = callback;
    }

    @Override
    public final void onHandlePluginResult(PluginResult result) {
        if (result.getStatus() == PluginResult.ResultStatus.OK) {
            try {
                // The false flag is the only difference from WeixinShareDataForceHandler, which
                // passes true.
                plugin.shareWeiXin(this.shareType, result.getMessage(), false,
                        this.callback);
            } catch (Exception e) {
                e.printStackTrace();
                plugin.notifyCallback(callback, new PluginResult(PluginResult.ResultStatus.ERROR,
                        plugin.getString("weixin_share_status_failure")));
            }
        } else {
            plugin.notifyCallback(callback, new PluginResult(PluginResult.ResultStatus.ERROR,
                    plugin.getString("weixin_share_status_failure")));
        }
    }

}
