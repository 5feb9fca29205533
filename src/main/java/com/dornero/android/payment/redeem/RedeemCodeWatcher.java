package com.dornero.android.payment.redeem;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the code input of the redeem dialog: submit is enabled while a code is typed.
 */
final class RedeemCodeWatcher implements TextWatcher {
    final RedeemPlugin plugin;

    RedeemCodeWatcher(RedeemPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Checked after every edit, so clearing the field disables submit again. Whitespace alone
        // still counts as a code.
        this.plugin.redeemDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(s.length() > 0);
    }
}
