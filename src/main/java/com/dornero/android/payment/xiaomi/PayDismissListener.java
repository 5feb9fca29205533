package com.dornero.android.payment.xiaomi;

import android.content.DialogInterface;

import com.s1.lib.plugin.PluginCallback;

/**
 * 支付取消监听器
 */
final class PayDismissListener implements DialogInterface.OnDismissListener{

	final XiaomiPayPlugin plugin;
	final PluginCallback handler;

	PayDismissListener(XiaomiPayPlugin xiaomiPayPlugin, PluginCallback handler) {
		plugin = xiaomiPayPlugin;
		this.handler = handler;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		
		if(!plugin.loginFinished){
			plugin.onPayErrorCallBack(handler);
		}
	}
	

}
