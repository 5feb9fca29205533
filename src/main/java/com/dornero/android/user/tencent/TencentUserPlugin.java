package com.dornero.android.user.tencent;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.leisure.interfaces.SnsUserInterface;
import com.dornero.android.user.tencent.bean.TencentSession;
import com.tencent.tauth.Tencent;

/**
 * QQ sign-in ("user_tencent"): getSnsToken starts the QQ login; TencentLoginListener keeps the
 * session and reports it.
 */
public class TencentUserPlugin extends Plugin implements SnsUserInterface {

    /** The last session received; TencentLoginListener writes it. */
    static TencentSession session;

    /** The QQ app id (setting "qq_app_id") the login runs for. */
    String appId;

    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public void getSnsToken(Activity activity, String extraInfo, PluginCallback callback) {
        // Read on every call, so a changed qq_app_id setting takes effect at the next login. It is
        // null when the setting is absent.
        appId = AppContextProvider.getInstance().getConfigValue("qq_app_id");
        // A new Tencent instance for each login. The listener gets this plugin, the callback and
        // extraInfo to report with the session.
        Tencent.createInstance(appId, getApplicationContext()).login(activity, "all",
                new TencentLoginListener(this, callback, extraInfo));
    }
}
