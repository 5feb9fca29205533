/*
 * Callback that gates a share on a prior step's success. On OK it shares the content fixed at
 * construction, with the flag set to false. A non-OK result, or an exception from shareWeiXin, is
 * reported to the caller's callback as ERROR with the "weixin_share_status_failure" text.
 */
package com.dornero.android.weixin;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;

final class WeixinShareFallbackHandler implements PluginCallback {

    final WeixinPlugin plugin;
    final int shareType;
    final String content;
    final PluginCallback callback;

    WeixinShareFallbackHandler(WeixinPlugin plugin, int shareType, String content, PluginCallback callback) {
        this.plugin = plugin;
        this.shareType = shareType;
        this.content = content;
        this.callback = callback;
    }

    @Override
    public final void onHandlePluginResult(PluginResult result) {
        if (result.getStatus() == PluginResult.ResultStatus.OK) {
            try {
                // The incoming result's message is ignored; only its OK status matters, unlike the
                // data handlers, which share the message itself.
                plugin.shareWeiXin(this.shareType, this.content, false, this.callback);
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
