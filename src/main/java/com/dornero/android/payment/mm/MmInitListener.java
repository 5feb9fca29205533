package com.dornero.android.payment.mm;

import com.s1.lib.util.Logger;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

/**
 * Listener used only for SDK init. It marks the SDK as initialised whatever the status code, and
 * it ignores billing events.
 */
final class MmInitListener implements OnSMSPurchaseListener {
	MmInitListener(SmsMmPlugin plugin) {
		this.plugin = plugin;
	}

	private final SmsMmPlugin plugin;

	public final void onInitFinish(int code) {
		// This is set even when the init code is a failure. isInitialized only means that init has
		// finished.
		SmsMmPlugin.sdkInitialized = true;
		Logger.info("SmsMmPlugin", new StringBuilder()
				.append("Init finish, status code = ").append(code).toString());
		String result = new StringBuilder().append("初始化结果：")
				.append(SMSPurchase.getReason(code)).toString();
		Logger.info("SmsMmPlugin", result);
	}

	public final void onBillingFinish(int arg0, HashMap arg1) {
	}
}
