/*
 * Posted task that shows a long toast asking the user to retry later, using the activity held by
 * the login listener.
 */
package com.dornero.android.payment.xiaomi;

import android.widget.Toast;

final class NetworkErrorToast implements Runnable {

	final LoginProcessListener loginListener;
	
	NetworkErrorToast(LoginProcessListener loginListener) {
		this.loginListener = loginListener;
	}
	
	@Override
	public final void run() {
		Toast.makeText(loginListener.activity, "由于网络原因，请稍后重试。", Toast.LENGTH_LONG).show();
	}
}
