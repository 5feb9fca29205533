/*
 * Implemented by code that takes the host activity's pause event.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

public interface OnPauseListener {
    void onPause(Activity activity);
}
