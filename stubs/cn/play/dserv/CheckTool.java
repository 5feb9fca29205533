/*
 * Stand-in for China Telecom's exit dialog (cn.play.dserv.CheckTool), which can't be had here. It
 * asks the player in a plain dialog: the positive button exits, the negative one cancels.
 */
package cn.play.dserv;

import android.app.Activity;
import android.app.AlertDialog;

public final class CheckTool {
    private CheckTool() {
    }

    public static void exit(Activity activity, final ExitCallBack callBack) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setCancelable(false)
                .setPositiveButton("Exit", (dialog, which) -> callBack.exit())
                .setNegativeButton("Cancel", (dialog, which) -> callBack.cancel())
                .show();
    }
}
