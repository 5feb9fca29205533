package com.dornero.android.payment.xiaomi;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

final class PlainLoadingDialog extends ProgressDialog{

	final LoadingDialog owner;

	PlainLoadingDialog(LoadingDialog loadingDialog, Context context) {
		super(context);
		owner = loadingDialog;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
