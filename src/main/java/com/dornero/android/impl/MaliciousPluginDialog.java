/*
 * Runnable run on the UI thread that shows a non-cancelable alert naming the detected app. Its
 * only button exits the app, so the user cannot dismiss it and keep playing.
 */
package com.dornero.android.impl;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 恶意插件对话框
 */
final class MaliciousPluginDialog implements Runnable {

    final String appName;
    final Activity activity;

    MaliciousPluginDialog(String app, Activity activity) {
        this.appName = app;
        this.activity = activity;
    }

    @Override
    public final void run() {
        String title = AppBlacklistChecker.resources.getString("malicious_plugin_tip_title");
        String body = AppBlacklistChecker.resources.getString("malicious_plugin_tip_content");
        String quotedName;
        if (appName == null || "".equals(appName)) {
            quotedName = "";
        } else {
            // Wraps the name in curly double quotes; a null or empty name replaces the placeholder
            // with nothing.
            quotedName = "\u201c" + appName + "\u201d";
        }

        // replace substitutes every literal %s in the loaded content string, not only the first.
        String msg = body.replace("%s", quotedName);
        // Nothing is shown once the activity is finishing, so no dialog is attached to a closing
        // window.
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setCancelable(false);
            builder.setMessage(msg);
            builder.setPositiveButton(AppBlacklistChecker.resources.getString("EXIT"),
                    new DialogExitListener(this));
            builder.show();
        }
    }
}
