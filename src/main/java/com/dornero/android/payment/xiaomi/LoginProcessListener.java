/*
 * Handles the Xiaomi login result for one pay call and routes it. On success it continues to the
 * offline payment with the same activity, params and callback; any other code ends in the plugin's
 * error callback.
 */
package com.dornero.android.payment.xiaomi;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.util.Logger;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.HashMap;

/**
 * 登录监听器
 */
final class LoginProcessListener implements OnLoginProcessListener{

	final XiaomiPayPlugin plugin;
	final Activity activity;
	final HashMap params;
	final PluginCallback callback;

	LoginProcessListener(XiaomiPayPlugin xiaomiPayPlugin, Activity activity, HashMap params, PluginCallback callback) {
		plugin = xiaomiPayPlugin;
		this.activity = activity;
		this.params = params;
		this.callback = callback;
	}
	public final void finishLoginProcess(int code, MiAccountInfo account) {
		// Set before the loading dialog is dismissed, so PayDismissListener sees login as finished
		// and does not report a second error.
		plugin.loginFinished = true;
		plugin.dismissLoading();
		
		switch (code) {
			case 0:
				Logger.debug("XiaomiPayPlugin", "MI_XIAOMI_GAMECENTER_SUCCESS");
				
				plugin.performXiaoMiPay(activity, params, callback);
				break;
				
			// Posts the network toast and then, with no break, falls through to default, so the
			// error callback also runs.
			case -18006:
				// 请求发送过于频繁
				Logger.info("XiaomiPayPlugin", "MI_XIAOMI_GAMECENTER_ERROR_ACTION_EXECUTED");
				plugin.post(new NetworkErrorToast(this));
			default:
				Logger.error("XiaomiPayPlugin", "login error,code:" + code);
				plugin.onPayErrorCallBack(callback);
				break;
		}
	}
}
