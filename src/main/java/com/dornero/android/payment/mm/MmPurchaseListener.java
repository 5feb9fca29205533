/*
 * Carries the state of one smsOrder call (the plugin, activity, callback, pay parameters and app
 * id) so that MmBillingRunnable can build the result later.
 */
package com.dornero.android.payment.mm;

import android.app.Activity;

import com.s1.lib.util.Logger;
import com.s1.lib.plugin.PluginCallback;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

/**
 * mm短信支付监听者
 * 
 */
final class MmPurchaseListener implements OnSMSPurchaseListener {
	final Activity activity;
	final PluginCallback handler;
	final HashMap params;
	final String appId;
	final SmsMmPlugin plugin;

	MmPurchaseListener(SmsMmPlugin plugin, Activity activity,
			PluginCallback callback, HashMap params, String appId) {
		this.plugin = plugin;
		this.activity = activity;
		this.handler = callback;
		this.params = params;
		this.appId = appId;
	}

	/**
	 * Only logs; unlike MmInitListener, it leaves SmsMmPlugin.sdkInitialized unchanged.
	 */
	public final void onInitFinish(int code) {
		Logger.info("SmsMmPlugin", "Init finish, status code = " + code);
		String result = "初始化结果：" + SMSPurchase.getReason(code);
		Logger.info("SmsMmPlugin", result);
	}

	public final void onBillingFinish(int code, HashMap extras) {
		// The result is handled on the activity's UI thread, so the caller's callback runs there.
		this.activity.runOnUiThread(new MmBillingRunnable(this, code, extras));
	}
}
