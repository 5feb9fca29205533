/*
 * Forwards a resume event for the given activity to one plugin, as the pause task does: payment
 * plugins get it only while enabled, others always.
 */
package com.dornero.android.game;

import android.app.Activity;
import android.util.Log;

import com.s1.lib.plugin.interfaces.OnResumeListener;
import com.s1.lib.plugin.interfaces.PaymentInterface;
import com.s1.lib.plugin.interfaces.PluginApiInterface;

/**
 * 恢复任务
 */
final class PluginResumeTask implements Runnable {

    final GamePlugin plugin;
    final PluginApiInterface listener;
    final Activity activity;

    PluginResumeTask(GamePlugin plugin, PluginApiInterface listener, Activity activity) {
        this.plugin = plugin;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Both branches cast to OnResumeListener, so a listener that does not implement it throws
        // ClassCastException; a disabled payment plugin is skipped with a warning instead.
        if (!(listener instanceof PaymentInterface)) {
            ((OnResumeListener) listener).onResume(activity);
        } else {
            PaymentInterface payment = (PaymentInterface) listener;
            if (payment.isEnabled()) {
                ((OnResumeListener) listener).onResume(activity);
            } else {
                Log.w("GamePlugin", payment.getClass().getSimpleName() + " is not enabled");
            }
        }
    }
}
