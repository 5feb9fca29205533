/*
 * One method, showExit, takes an activity and reports its outcome through a PluginCallback.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;

public interface CTPaymentInterface {
    void showExit(Activity activity, PluginCallback callback);
}
