/*
 * Opens an activity of type "sim_type_bag" by looking up its h5_url in the cached list and posting
 * a FlowOrderRunnable with that URL onto the activity's UI thread. A missing URL is reported to
 * the listener as code -5 with the "activity_no_found" text. It also offers a static helper that
 * sends a text message.
 */
package com.dornero.android.activity.v3.manager;

import android.app.Activity;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;

import com.dornero.android.activity.v3.SkynetActivityPlugin;
import com.dornero.android.activity.v3.impl.ActivityEventListener;
import com.dornero.android.activity.v3.impl.BaseActivityListener;

import java.util.List;

public final class FlowOrderHandler extends BaseActivityListener {

    private static final String TAG = "FlowOrderActivity";

    @Override
    public final void showActivity(Activity activity, int activityId, ActivityEventListener listener) {

        String h5Url = ActivityV3Manager.getH5Url(activityId);
        if (TextUtils.isEmpty(h5Url)) {
            Log.e(TAG, "showActivity url is null");
            listener.onFailed(-5, SkynetActivityPlugin.getResValueByTag("activity_no_found"));
        } else {
            runOnMainThread(activity, new FlowOrderRunnable(this, activity, h5Url));
        }
    }

    public static void sendSms(String number, String content) {

        SmsManager manager = SmsManager.getDefault();
        // Content longer than 70 characters is split with divideMessage, and each part goes out as
        // its own message. No sent or delivery intents are given, so no result comes back.
        if (content.length() > 70) {
            List<String> list = manager.divideMessage(content);
            for (String msg : list) {
                manager.sendTextMessage(number, null, msg, null, null);
            }
        } else {
            manager.sendTextMessage(number, null, content, null, null);
        }
    }

    private static void runOnMainThread(Activity activity, Runnable action) {
        activity.runOnUiThread(action);
    }
}
