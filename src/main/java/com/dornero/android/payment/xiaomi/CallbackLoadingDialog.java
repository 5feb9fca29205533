/*
 * ProgressDialog that notifies a DismissCallback each time dismiss is called, before the dialog
 * closes. It also keeps a reference to the LoadingDialog that owns it.
 */
package com.dornero.android.payment.xiaomi;

import android.app.ProgressDialog;
import android.content.Context;

final class CallbackLoadingDialog extends ProgressDialog{

	final LoadingDialog owner;
	final LoadingDialog.DismissCallback callback;

	CallbackLoadingDialog(LoadingDialog loadingDialog, Context context, LoadingDialog.DismissCallback dismissCallback) {
		super(context);
		owner = loadingDialog;
		callback = dismissCallback;
	}

	@Override
	public final void dismiss() {
		// Runs on every dismiss call, whether or not the dialog is showing; a null callback is
		// skipped.
		if(callback != null){
			callback.onDismissed();
		}
		super.dismiss();
	}
}
