/*
 * Tells one plugin that the app has started by calling its onAppInit with the activity. A payment
 * plugin whose SDK is not enabled is skipped with a warning.
 */
package com.dornero.android.impl;

import android.app.Activity;
import android.util.Log;

import com.s1.lib.plugin.interfaces.PaymentInterface;
import com.s1.lib.plugin.interfaces.PluginApiInterface;
import com.s1.lib.plugin.leisure.interfaces.OnAppInitListener;

// 通知插件应用初始化
final class AppInitRunnable implements Runnable {
    final SkynetPlugin plugin;
    final PluginApiInterface listener;
    final Activity activity;

    AppInitRunnable(SkynetPlugin plugin, PluginApiInterface listener, Activity activity) {
        this.plugin = plugin;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Payment plugins are told only when their SDK is there, as with onAppExit, onResume and
        // onPause.
        if (listener instanceof PaymentInterface && !((PaymentInterface) listener).isEnabled()) {
            Log.w("SkynetPlugin", listener.getClass().getSimpleName() + " is not enabled");
            return;
        }
        ((OnAppInitListener) listener).onAppInit(activity);
    }
}
