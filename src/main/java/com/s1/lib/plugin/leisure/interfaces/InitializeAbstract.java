/*
 * The base of an initialization plugin. Its initialize takes an activity, app sign, secret,
 * callback and auto-login flag; this overloads, and does not override, the final
 * initialize(Context). It also declares game-config and charge-point config lookups by parameter
 * map.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;

import java.util.Map;

public abstract class InitializeAbstract extends Plugin {

    public abstract void initialize(Activity activity, String appSign, String appSecret, PluginCallback callback,
            boolean isAutoLogin);

    public abstract void getGameConfig(int sourceType, Map<String, String> params, PluginCallback callback);

    public abstract void getChargePointConfigInfos(Map<String, String> params, PluginCallback callback);
}
