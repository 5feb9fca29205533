/*
 * Handles the redeem dialog being cancelled rather than closed by a button, for example with the
 * back key, and reports CANCEL to the payment caller.
 */
package com.dornero.android.payment.redeem;

import android.content.DialogInterface;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;

final class RedeemDismissListener implements DialogInterface.OnCancelListener {
    final RedeemPlugin plugin;
    final PluginCallback callback;

    RedeemDismissListener(RedeemPlugin plugin, PluginCallback callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        // This is the same CANCEL result the negative button sends, so the caller sees both exits
        // alike.
        this.callback.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.CANCEL));
    }
}
