/*
 * Stores the result code of the payment SMS send broadcast on the plugin, which later reports it
 * with the payment result.
 */
package com.dornero.android.payment.woplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 短信发送结果（lab.sodino.sms.send）：记下发送结果码，支付结果里作为 sms_code 带出
 */
final class SmsSendReceiver extends BroadcastReceiver {

	final WoPlusPlugin plugin;

	SmsSendReceiver(WoPlusPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the latest broadcast counts, because each one overwrites the plugin's code.
		plugin.smsCode = getResultCode();
	}
}
