/*
 * Converts login outcomes from TencentApi into PluginResult objects for the caller of
 * SkynetActivityPlugin.login. Success and cancel carry localized strings looked up by tag in the
 * plugin's resources, so onInitialize must have loaded them first. Errors pass the provider's
 * message through.
 */
package com.dornero.android.activity.v3;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.dornero.android.activity.v3.bean.TencentUser;
import com.dornero.android.activity.v3.tencent.TencentApi;

final class LoginCallback implements TencentApi.LoginCallback {

    final SkynetActivityPlugin plugin;
    final PluginCallback callback;

    LoginCallback(SkynetActivityPlugin plugin, PluginCallback callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(TencentUser user) {

        if (callback != null) {
            // The TencentUser is not forwarded; the caller gets only a status and the
            // "qq_login_successed" text.
            String message = SkynetActivityPlugin
                    .getResValueByTag("qq_login_successed");
            PluginResult result = new PluginResult(PluginResult.ResultStatus.OK,
                    message);
            callback.onHandlePluginResult(result);
        }
    }

    @Override
    public final void onError(int errorCode, String msg) { // 将错误信息抛出给调用者

        if (callback != null) {
            // Only the message reaches the caller; errorCode is not put into the result.
            PluginResult result = new PluginResult(
                    PluginResult.ResultStatus.ERROR, msg);
            callback.onHandlePluginResult(result);
        }
    }

    @Override
    public final void onCancel() {

        if (callback != null) {
            String message = SkynetActivityPlugin
                    .getResValueByTag("qq_login_cancel");
            // Cancel gets its own CANCEL status, distinct from ERROR.
            PluginResult result = new PluginResult(
                    PluginResult.ResultStatus.CANCEL, message);
            callback.onHandlePluginResult(result);
        }
    }
}
