/*
 * Builds a two-state selector drawable from a normal drawable and a pressed one.
 */
package com.s1.lib.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public final class DrawableUtils {

    private DrawableUtils() {
    }

    /** Shows the pressed drawable while pressed, the normal one otherwise. */
    public static StateListDrawable createSelector(Drawable normal, Drawable pressed) {
        StateListDrawable selector = new StateListDrawable();
        // The first entry whose states match wins, and the empty set added next matches every
        // state, so the pressed entry must come first.
        selector.addState(new int[] {android.R.attr.state_pressed}, pressed);
        selector.addState(new int[] {}, normal);
        return selector;
    }
}
