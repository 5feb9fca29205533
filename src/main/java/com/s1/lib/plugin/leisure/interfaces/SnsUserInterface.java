/*
 * One method requests an SNS token for an activity, with extra info, through a PluginCallback.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;

public interface SnsUserInterface {
    void getSnsToken(Activity activity, String extraInfo, PluginCallback callback);
}
