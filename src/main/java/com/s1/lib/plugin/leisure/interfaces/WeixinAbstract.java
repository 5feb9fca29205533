/*
 * The base of a messaging plugin. It declares three sendWeixinMessage overloads (no data, a data
 * map, a share type), the first deprecated, a red-package send taking a share type and count, a
 * login access token call and a share count call, all reporting through a PluginCallback.
 */
package com.s1.lib.plugin.leisure.interfaces;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;

import java.util.HashMap;

public abstract class WeixinAbstract extends Plugin {

    @Deprecated
    public abstract void sendWeixinMessage(PluginCallback callback);

    public abstract void getWeixinLoginAccessToken(PluginCallback callback);

    public abstract void sendWeixinMessage(HashMap<String, Object> data, PluginCallback callback);

    public abstract boolean isWeixinTimelineSupported();

    public abstract void sendWeixinMessage(int shareType, PluginCallback callback);

    public abstract void sendWXRedPackageMessage(int shareType, int redBagNum, PluginCallback callback);

    public abstract void getWeixinShareCount(PluginCallback callback);
}
