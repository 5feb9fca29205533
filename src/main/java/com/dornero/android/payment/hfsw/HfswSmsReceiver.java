package com.dornero.android.payment.hfsw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Records the send result of the Huafubao order SMS (SMS_SEND_ACTION), so the result reports it as
 * sms_statue.
 */
final class HfswSmsReceiver extends BroadcastReceiver {
	final HfswSmsPlugin plugin;

	HfswSmsReceiver(HfswSmsPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Holds the code of the latest send only. Each new broadcast replaces the previous code.
		this.plugin.smsStatus = getResultCode();
	}
}
