/*
 * Posted task that reports a failed payment by sending an ERROR result with no message to the
 * callback; a null callback is skipped.
 */
package com.dornero.android.payment.xiaomi;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;

final class PayErrorRunnable implements Runnable {

	final XiaomiPayPlugin plugin;
	final PluginCallback callback;
	
	PayErrorRunnable(XiaomiPayPlugin xiaomiPayPlugin,PluginCallback callback) {
		plugin = xiaomiPayPlugin;
		this.callback = callback;
	}

	@Override
	public final void run() {
		if(callback != null){
			callback.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.ERROR));
		}
	}
}
