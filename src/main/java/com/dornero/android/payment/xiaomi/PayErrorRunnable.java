package com.dornero.android.payment.xiaomi;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;

final class PayErrorRunnable implements Runnable {

	final XiaomiPayPlugin plugin;
	final PluginCallback handler;
	
	PayErrorRunnable(XiaomiPayPlugin xiaomiPayPlugin,PluginCallback handler) {
		plugin = xiaomiPayPlugin;
		this.handler = handler;
	}

	@Override
	public final void run() {
		if(handler != null){
			handler.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.ERROR));
		}
	}
}
