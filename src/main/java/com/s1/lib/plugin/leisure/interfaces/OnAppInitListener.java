/*
 * A single hook that receives the activity at app initialization.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

public interface OnAppInitListener {
    void onAppInit(Activity activity);
}
