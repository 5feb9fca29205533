/*
 * Maps the Xiaomi offline payment result code to the plugin outcome. Codes 0 and -18005 both count
 * as success and post a success task, and every other code goes to the plugin's error callback.
 */
package com.dornero.android.payment.xiaomi;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.util.Logger;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;

/***
 * 支付回调监听
 */
final class PayProcessListener implements OnPayProcessListener{

	final XiaomiPayPlugin plugin;
	final PluginCallback callback;

	PayProcessListener(XiaomiPayPlugin xiaomiPayPlugin, PluginCallback callback) {
		plugin = xiaomiPayPlugin;
		this.callback = callback;
	}

	public final void finishPayProcess(int code) {
		
		switch (code) {
        case 0:
        case -18005:
        	Logger.debug("XiaomiPayPlugin", "pay SUCCESS");
        	
        	plugin.post(new PaySuccessRunnable(this));
			break;

		default:
			Logger.error("XiaomiPayPlugin", "pay error!code:" + code);
			plugin.onPayErrorCallBack(callback);
			break;
		}
	}
}
