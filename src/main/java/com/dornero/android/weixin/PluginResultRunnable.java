package com.dornero.android.weixin;

import com.s1.lib.plugin.PluginResult;

/**
 * Hands a share result that WeChat sent back to the callback of the last share,
 * WeixinPlugin.pendingCallback.
 */
final class PluginResultRunnable implements Runnable {

    final PluginResult result;

    PluginResultRunnable(PluginResult result) {
        this.result = result;
    }

    @Override
    public final void run() {
        // Read when run, not when built, so the latest share's callback gets the result. Null
        // means no share is waiting.
        if (WeixinPlugin.pendingCallback != null) {
            WeixinPlugin.pendingCallback.onHandlePluginResult(result);
        }
    }
}
