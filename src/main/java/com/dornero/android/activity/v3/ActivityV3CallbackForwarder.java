/*
 * Adapts the plugin's ActivityV3Callback to the ActivityEventListener interface that activity
 * handlers report to, so each handler event reaches the caller with the same arguments.
 * SkynetActivityPlugin creates it in the three-argument showActivityView, after the activity
 * lookup has succeeded.
 */
package com.dornero.android.activity.v3;

import com.s1.lib.plugin.interfaces.ActivityV3Interface;
import com.dornero.android.activity.v3.impl.ActivityEventListener;

final class ActivityV3CallbackForwarder implements ActivityEventListener {

    final SkynetActivityPlugin plugin;
    /**
     * Must be non-null, because every method calls it without a check.
     */
    final ActivityV3Interface.ActivityV3Callback callback;

    ActivityV3CallbackForwarder(SkynetActivityPlugin plugin,
            ActivityV3Interface.ActivityV3Callback callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public final void onExit() {
        callback.onExit();
    }

    @Override
    public final void onPayMoney(String params) {
        callback.onPayMoney(params);
    }

    @Override
    public final void onPutAwards(String params) {
        callback.onPutAwards(params);
    }

    @Override
    public final void onFailed(int errorCode, String msg) {
        callback.onFailed(errorCode, msg);
    }
}
