/*
 * Exit button handler for the blacklist dialog: it dismisses the dialog, then ends the app with
 * status 0 through AppContextProvider.
 */
package com.dornero.android.impl;

import android.content.DialogInterface;

import com.s1.lib.internal.AppContextProvider;

/**
 * 恶意插件对话框的退出按钮
 */
final class DialogExitListener implements DialogInterface.OnClickListener {

    final MaliciousPluginDialog owner;

    DialogExitListener(MaliciousPluginDialog owner) {
        this.owner = owner;
    }


    //结束程序
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppContextProvider.getInstance().exit(0);
    }
}
