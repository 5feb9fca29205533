package com.dornero.android.payment.ct;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Records the send result of the Egame pay SMS, so the OK result reports it as sms_statue.
 */
final class SmsReceiver extends BroadcastReceiver {
	final TelecomPlugin plugin;

	SmsReceiver(TelecomPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The result code of the sent-SMS broadcast, such as Activity.RESULT_OK when the message
		// went out. A later broadcast overwrites it.
		plugin.smsCode = getResultCode();
	}
}
