/*
 * Stand-in for the DsState analytics SDK (com.dsstate.track), which can't be had here. It records
 * the event ids it is given, in order, instead of sending them.
 */
package com.dsstate.track;

import java.util.ArrayList;
import java.util.List;

public final class DsStateAPI {
    private static final List<Integer> EVENTS = new ArrayList<Integer>();

    private DsStateAPI() {
    }

    public static synchronized void onActionReportEvent(int eventId) {
        EVENTS.add(eventId);
    }

    /** The event ids reported so far. */
    public static synchronized List<Integer> getReportedEvents() {
        return new ArrayList<Integer>(EVENTS);
    }
}
