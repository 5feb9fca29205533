/*
 * Stand-in for the Duoku (Baidu DK) single-player SDK's platform (com.duoku.platform.single),
 * which can't be had here. It keeps the activity and settings it is initialised with; its exit
 * asks the player in a dialog whether to leave the game.
 */
package com.duoku.platform.single;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.duoku.platform.single.callback.DKPlatformSettings;

public final class DKPlatform {
    private static DKPlatform instance;

    private Activity activity;
    private DKPlatformSettings settings;

    private DKPlatform() {
    }

    public static synchronized DKPlatform getInstance() {
        if (instance == null) {
            instance = new DKPlatform();
        }
        return instance;
    }

    public void init(Activity activity, DKPlatformSettings settings) {
        this.activity = activity;
        this.settings = settings;
    }

    /** The settings given to init, or null before it. */
    public DKPlatformSettings getSettings() {
        return settings;
    }

    /** Asks the player on the activity: onExit when the player leaves, onCancel when the player stays. */
    public void exit(Activity activity, final ExitListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit();
                    }
                })
                .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    /** The player's answer to exit. */
    public interface ExitListener {
        void onExit();

        void onCancel();
    }
}
