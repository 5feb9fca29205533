package com.dornero.android.payment.xiaomi;

import android.widget.Toast;

final class NetworkErrorToast implements Runnable {

	final LoginProcessListener loginListener;
	
	NetworkErrorToast(LoginProcessListener loginListener2) {
		loginListener = loginListener2;
	}
	
	@Override
	public final void run() {
		Toast.makeText(loginListener.activity, "由于网络原因，请稍后重试。", Toast.LENGTH_LONG).show();
	}
}
