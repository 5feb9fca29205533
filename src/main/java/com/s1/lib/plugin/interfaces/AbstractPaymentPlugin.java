package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;

import java.util.HashMap;

/**
 * The base of the payment plugins. The activity hooks do nothing unless a plugin needs them.
 */
public abstract class AbstractPaymentPlugin extends Plugin implements PaymentInterface {

    public abstract void pay(HashMap<String, Object> params, PluginCallback callback);

    /**
     * Null unless a plugin overrides it.
     */
    public String getPayChannelId() {
        return null;
    }

    public boolean isInitialized() {
        return true;
    }

    public boolean isUpPriority() {
        return false;
    }

    /** Tells, from the result of the activity the plugin started, whether the payment went through. */
    public boolean isTransactionSuccess(int requestCode, int resultCode, Intent intent) {
        return false;
    }

    /** The caller's callback, kept by a pay that starts an activity for its result. */
    protected PluginCallback resultCallback;

    /**
     * The host hands its onActivityResult here: the plugin awaiting a result reports OK or ERROR,
     * as isTransactionSuccess judges it, with the result intent, to the callback its pay kept.
     * A result with no intent (the page left with Back) is judged as an empty one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The callback is read and cleared before it is notified, so it gets one answer and later
        // results are ignored. requestCode is not matched here; isTransactionSuccess alone judges
        // the result.
        PluginCallback callback = resultCallback;
        if (callback != null) {
            resultCallback = null;
            data = data == null ? new Intent() : data;
            notifyCallback(callback, new PluginResult(isTransactionSuccess(requestCode, resultCode, data)
                    ? PluginResult.ResultStatus.OK : PluginResult.ResultStatus.ERROR, data));
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }
}
