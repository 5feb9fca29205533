/*
 * Handles the positive button of the redeem dialog. It reads the typed code, trims surrounding
 * whitespace and hands it to getRedeemResult with the original params and callback.
 */
package com.dornero.android.payment.redeem;

import android.content.DialogInterface;
import android.widget.EditText;

import com.s1.lib.plugin.PluginCallback;

import java.util.HashMap;

final class RedeemSubmitListener implements DialogInterface.OnClickListener {
    final RedeemPlugin plugin;
    final EditText codeInput;
    final HashMap params;
    final PluginCallback callback;

    RedeemSubmitListener(RedeemPlugin plugin, EditText codeInput, HashMap params, PluginCallback callback) {
        this.plugin = plugin;
        this.codeInput = codeInput;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Because of the trim, a code typed as " ABCD1234 " is checked and sent as eight
        // characters.
        String code = this.codeInput.getText().toString().trim();
        this.plugin.getRedeemResult(this.params, code, this.callback);
    }
}
