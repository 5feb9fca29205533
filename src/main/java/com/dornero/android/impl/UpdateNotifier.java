/*
 * Listens to the update check and, when a newer version exists, shows a dialog over the current
 * activity. "Update now" opens the download url in a viewer. An update that is not forced also
 * gets a "later" button and can be closed with back; a forced one can only be taken. A failed
 * check is only logged.
 */
package com.dornero.android.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dornero.android.impl.bean.UpdateInfo;
import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.internal.ServerError;
import com.s1.lib.util.Logger;

/**
 * 提示用户有新版本：a forced update can only be taken, any other can also be put off.
 */
final class UpdateNotifier implements UpdateChecker.UpdateListener {
    private static final String TAG = "UpdateNotifier";

    final SkynetPlugin plugin;

    UpdateNotifier(SkynetPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onUpdateAvailable(final UpdateInfo info) {
        // The checker also reports a reply that says the game is up to date.
        if (info == null || info.is_latest) {
            return;
        }
        // The dialog is built in a runnable handed to plugin.post, not in the checker's callback.
        plugin.post(new Runnable() {
            @Override
            public void run() {
                final Activity activity = AppContextProvider.getInstance().getCurrentActivity();
                // A dialog needs a live window, so without a current activity, or while it is
                // finishing, the update is not offered at all.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // update_content is a format with two places: the version, then the description,
                // which is an empty string when null.
                String message = String.format(plugin.getString("update_content"), info.version,
                        info.description == null ? "" : info.description);
                // With setCancelable(false), a forced update can't be closed with back, so only
                // the positive button ends it.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(plugin.getString("update_title"))
                        .setMessage(message)
                        .setCancelable(!info.is_force)
                        .setPositiveButton(plugin.getString("update_now"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)));
                            }
                        });
                if (!info.is_force) {
                    builder.setNegativeButton(plugin.getString("update_later"), null);
                }
                builder.show();
            }
        });
    }

    @Override
    public void onError(ServerError error) {
        Logger.warn(TAG, "update check failed: " + error);
    }
}
