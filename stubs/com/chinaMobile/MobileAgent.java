/*
 * Stand-in for China Mobile's statistics agent (com.chinaMobile.MobileAgent), which can't be had
 * here. It records the calls it gets, in order, instead of sending them.
 */
package com.chinaMobile;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class MobileAgent {
    private static final List<String> EVENTS = new ArrayList<String>();

    private MobileAgent() {
    }

    public static synchronized void init(Context context, String appId, String channel) {
        EVENTS.add("init " + appId + " " + channel);
    }

    public static synchronized void onResume(Activity activity) {
        EVENTS.add("onResume");
    }

    public static synchronized void onPause(Activity activity) {
        EVENTS.add("onPause");
    }

    /** The calls recorded so far. */
    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(EVENTS);
    }
}
