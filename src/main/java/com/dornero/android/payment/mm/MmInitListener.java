/*
 * Listens for the end of the MM SMS SDK start-up begun in SmsMmPlugin.onAppInit. Whatever status
 * code arrives, it marks the SDK initialized for SmsMmPlugin.isInitialized and logs the code with
 * the SDK's reason text.
 */
package com.dornero.android.payment.mm;

import com.s1.lib.util.Logger;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

final class MmInitListener implements OnSMSPurchaseListener {
	MmInitListener(SmsMmPlugin plugin) {
		this.plugin = plugin;
	}

	private final SmsMmPlugin plugin;

	public final void onInitFinish(int code) {
		SmsMmPlugin.sdkInitialized = true;
		Logger.info("SmsMmPlugin", "Init finish, status code = " + code);
		String result = "初始化结果：" + SMSPurchase.getReason(code);
		Logger.info("SmsMmPlugin", result);
	}

	public final void onBillingFinish(int code, HashMap extras) {
	}
}
