/*
 * Handles the negative button of the redeem dialog by closing the dialog and reporting a CANCEL
 * result to the payment caller's callback.
 */
package com.dornero.android.payment.redeem;

import android.content.DialogInterface;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;

final class RedeemCancelListener implements DialogInterface.OnClickListener {
    final RedeemPlugin plugin;
    final PluginCallback callback;

    RedeemCancelListener(RedeemPlugin plugin, PluginCallback callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // The caller gets a result even though no code was sent, so its payment flow still ends.
        this.callback.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.CANCEL));
    }
}
