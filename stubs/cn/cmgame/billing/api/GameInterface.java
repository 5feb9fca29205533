/*
 * Stand-in for the China Mobile game SDK (cn.cmgame.billing.api.GameInterface), which can't be had
 * here: its exit dialog (the positive button exits, the negative one stays) and its music switch,
 * on until a test turns it off.
 */
package cn.cmgame.billing.api;

import android.app.AlertDialog;
import android.content.Context;

public final class GameInterface {
    private static boolean musicEnabled = true;

    private GameInterface() {
    }

    /** The player's answer to the exit dialog. */
    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    public static void exit(Context context, final GameExitCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage("Exit the game?")
                .setCancelable(false)
                .setPositiveButton("Exit", (dialog, which) -> callback.onConfirmExit())
                .setNegativeButton("Cancel", (dialog, which) -> callback.onCancelExit())
                .show();
    }

    public static boolean isMusicEnabled() {
        return musicEnabled;
    }

    public static void setMusicEnabled(boolean enabled) {
        musicEnabled = enabled;
    }
}
