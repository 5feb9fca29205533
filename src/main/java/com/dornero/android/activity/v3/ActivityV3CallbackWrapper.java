/*
 * Passes each ActivityEventListener event (exit, pay, awards, failure) straight to the caller's
 * ActivityV3Callback with the same arguments. SkynetActivityPlugin builds it in the four-argument
 * showActivityView, which hands it to WishPoolActivity without any cache lookup.
 */
package com.dornero.android.activity.v3;

import com.s1.lib.plugin.interfaces.ActivityV3Interface;
import com.dornero.android.activity.v3.impl.ActivityEventListener;

final class ActivityV3CallbackWrapper implements ActivityEventListener {

    final SkynetActivityPlugin plugin;
    /**
     * Must be non-null, because every method calls it directly.
     */
    final ActivityV3Interface.ActivityV3Callback callback;

    ActivityV3CallbackWrapper(SkynetActivityPlugin plugin,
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
