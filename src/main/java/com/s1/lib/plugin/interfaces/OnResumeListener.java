/*
 * Implemented by code that takes the host activity's resume event.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

public interface OnResumeListener {
    void onResume(Activity activity);
}
