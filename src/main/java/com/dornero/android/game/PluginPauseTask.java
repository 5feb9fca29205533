/*
 * Forwards a pause event for the given activity to one plugin. Payment plugins receive it only
 * while enabled; a disabled one just logs a warning.
 */
package com.dornero.android.game;

import android.app.Activity;
import android.util.Log;

import com.s1.lib.plugin.interfaces.OnPauseListener;
import com.s1.lib.plugin.interfaces.PaymentInterface;
import com.s1.lib.plugin.interfaces.PluginApiInterface;

/**
 * 暂停任务
 */
final class PluginPauseTask implements Runnable {

    final GamePlugin plugin;
    final PluginApiInterface listener;
    final Activity activity;

    PluginPauseTask(GamePlugin plugin, PluginApiInterface listener, Activity activity) {
        this.plugin = plugin;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Both branches cast to OnPauseListener, so every listener passed in must implement it or
        // a ClassCastException is thrown.
        if (!(listener instanceof PaymentInterface)) {
            ((OnPauseListener) listener).onPause(activity);
        } else {
            PaymentInterface paymentInterface = (PaymentInterface) listener;
            if (paymentInterface.isEnabled()) {
                ((OnPauseListener) listener).onPause(activity);
            } else {
                Log.w("GamePlugin", paymentInterface.getClass().getSimpleName() + " is not enabled");
            }
        }
    }
}
