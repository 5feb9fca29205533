/*
 * Reacts to the loading dialog closing during a Xiaomi pay. If login has not finished, the pay is
 * reported as an error. Once the login listener has set loginFinished, that listener owns the
 * outcome and this listener does nothing.
 */
package com.dornero.android.payment.xiaomi;

import android.content.DialogInterface;

import com.s1.lib.plugin.PluginCallback;

/**
 * 支付取消监听器
 */
final class PayDismissListener implements DialogInterface.OnDismissListener{

	final XiaomiPayPlugin plugin;
	final PluginCallback callback;

	PayDismissListener(XiaomiPayPlugin xiaomiPayPlugin, PluginCallback callback) {
		plugin = xiaomiPayPlugin;
		this.callback = callback;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		
		if(!plugin.loginFinished){
			plugin.onPayErrorCallBack(callback);
		}
	}
	

}
