/*
 * Posted task that sends an OK result to the callback held by the pay listener and does nothing
 * when that callback is null.
 */
package com.dornero.android.payment.xiaomi;

import com.s1.lib.plugin.PluginResult;

final class PaySuccessRunnable implements Runnable{

	final PayProcessListener payListener;

	PaySuccessRunnable(PayProcessListener payListener) {
		this.payListener = payListener;
	}

	@Override
	public final void run() {
		if(payListener.callback != null){
			payListener.callback.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.OK));
		}
	}
}
