/*
 * Stand-in for China Telecom's Egame statistics agent (cn.egame.terminal.sdk.log.EgameAgent),
 * which can't be had here. It records the calls it gets, in order, instead of sending them.
 */
package cn.egame.terminal.sdk.log;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class EgameAgent {
    private static final List<String> EVENTS = new ArrayList<String>();

    private EgameAgent() {
    }

    public static synchronized void onResume(Context context) {
        EVENTS.add("onResume");
    }

    public static synchronized void onPause(Context context) {
        EVENTS.add("onPause");
    }

    /** The calls recorded so far. */
    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(EVENTS);
    }
}
