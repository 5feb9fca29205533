/*
 * Turns the outcome of a Tencent login UI flow into a PluginResult for the caller's callback.
 * Errors map to ERROR and cancellation maps to CANCEL. On completion, the response text is parsed
 * with Gson into a TencentSession and stored in the static TencentUserPlugin.session, where other
 * code can read it. That session is stamped with the plugin's app id and receipt time, cached in
 * PrefsStore and reported as OK with a map of values. When the callback is null, each outcome is
 * still logged, and completion still updates the session and cache, but nothing is delivered.
 */
package com.dornero.android.user.tencent;

import android.util.Log;

import com.google.gson.Gson;
import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.utils.PrefsStore;
import com.s1.lib.util.Logger;
import com.dornero.android.user.tencent.bean.TencentSession;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

final class TencentLoginListener implements IUiListener {

    final TencentUserPlugin plugin;
    final PluginCallback callback;
    /**
     * Passed through unchanged into the success map under "extra_info"; it is not parsed here.
     */
    final String extraInfo;

    TencentLoginListener(TencentUserPlugin plugin, PluginCallback callback, String extraInfo) {
        this.plugin = plugin;
        this.callback = callback;
        this.extraInfo = extraInfo;
    }

    /**
     * The ERROR result carries no message; the error details go only to the log.
     */
    public final void onError(UiError error) {
        Log.e("QQSharePlugin", "errorDetail:" + error.errorDetail + "  errorMessage:" + error.errorMessage);
        if (this.callback != null) {
            PluginResult result = new PluginResult(PluginResult.ResultStatus.ERROR);
            this.callback.onHandlePluginResult(result);
        }
    }

    public final void onCancel() {
        Logger.debug("QQSharePlugin", "onCancel");
        if (this.callback != null) {
            this.callback.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.CANCEL));
        }
    }

    public final void onComplete(Object response) {
        // the response carries the access token, so it is not written to the log
        Logger.debug("QQSharePlugin", "onComplete");
        // If parsing throws, or Gson yields null so the field assignments throw, the catch clears
        // the shared session and the null check below reports ERROR.
        try {
            // String.valueOf turns a null response into the text "null", which Gson parses to null
            // rather than throwing.
            TencentUserPlugin.session = new Gson().fromJson(String.valueOf(response), TencentSession.class);
            TencentUserPlugin.session.app_id = this.plugin.appId;
            // Receipt time in epoch milliseconds, taken after parsing, so it marks when the token
            // arrived here.
            TencentUserPlugin.session.gotTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
            TencentUserPlugin.session = null;
        }
        if (TencentUserPlugin.session != null) {
            // The cache holds whatever TencentSession.toString() produces, the same text returned
            // under the "TencentSession" key.
            PrefsStore.putString("KEY_TENCENT_CACHE", TencentUserPlugin.session.toString());
            Logger.debug("QQSharePlugin", "TencentSession received");
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("access_token", TencentUserPlugin.session.access_token);
            map.put("TencentSession", TencentUserPlugin.session.toString());
            map.put("extra_info", extraInfo);
            // Records in the shared app config that a Tencent login is no longer needed.
            AppContextProvider.getInstance().setConfigValue("tencentNeedLogin", "false");

            if (callback != null) {
                callback.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.OK, map));
            }
        } else {
            // Reached only when parsing failed; no cancel or partial data is reported.
            if (callback != null) {
                callback.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.ERROR));
            }
        }
    }

}
