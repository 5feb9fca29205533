/*
 * Turns the result of the "user_tencent" plugin's token request into LoginCallback calls. An OK
 * status with a non-empty "TencentSession" JSON string is parsed by Gson into a TencentUser and
 * passed to onSuccess. CANCEL calls onCancel. Any other status, or OK with an empty or missing
 * token, falls through to onError(-1) with the "qq_login_failed" resource text.
 */
package com.dornero.android.activity.v3.tencent;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.dornero.android.activity.v3.SkynetActivityPlugin;
import com.dornero.android.activity.v3.bean.TencentUser;

import java.util.Map;

final class LoginResultHandler implements PluginCallback {
    final TencentApi.LoginCallback listener;

    LoginResultHandler(TencentApi.LoginCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        PluginResult.ResultStatus status = result.getStatus();
        if (status == PluginResult.ResultStatus.OK) {
            // 登录成功
            String token = (String) ((Map<String, Object>) result.getData())
                    .get("TencentSession");
            // isEmpty is true for both a null and a zero-length token, and both lead to the -1
            // error below.
            if (!TextUtils.isEmpty(token)) {
                TencentUser tencentUser = new Gson().fromJson(
                        token, TencentUser.class);
                listener.onSuccess(tencentUser);
                return;
            }
        } else if (status == PluginResult.ResultStatus.CANCEL) {
            if (listener != null) {
                listener.onCancel();
            }
            return;
        }
        String msg = SkynetActivityPlugin.getResValueByTag("qq_login_failed");
        listener.onError(-1, msg);
    }
}
