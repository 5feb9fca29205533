/*
 * ProgressDialog with no added behavior beyond holding a reference to the LoadingDialog that
 * created it.
 */
package com.dornero.android.payment.xiaomi;

import android.app.ProgressDialog;
import android.content.Context;

final class PlainLoadingDialog extends ProgressDialog{

	final LoadingDialog owner;

	PlainLoadingDialog(LoadingDialog loadingDialog, Context context) {
		super(context);
		owner = loadingDialog;
	}
}
