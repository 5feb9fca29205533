/*
 * Stand-in for the Qihoo 360 game SDK's entry point (com.qihoo.gamecenter.sdk.matrix), which
 * can't be had here. invokeActivity opens the SDK's page (the intent) and answers the callback
 * as the page would on close: cancelled (error_code -1) unless a test's own call (setPaid) says
 * paid (error_code 0).
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

public final class Matrix {
    private static boolean paid;

    private Matrix() {
    }

    /** A test's own call: whether the purchases after it are paid. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public static void invokeActivity(Activity activity, Intent intent, final IDispatcherCallback callback) {
        activity.startActivity(intent);
        final String answer = paid ? "{\"error_code\":0,\"error_msg\":\"paid\"}"
                : "{\"error_code\":-1,\"error_msg\":\"cancelled\"}";
        // The answer is posted at once, before the opened page closes, unlike the SDK, which
        // answers after the player acts.
        new Handler(Looper.getMainLooper()).post(() -> callback.onFinished(answer));
    }
}
