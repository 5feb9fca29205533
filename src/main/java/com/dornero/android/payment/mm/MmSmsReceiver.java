package com.dornero.android.payment.mm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Records the send result of the MM order SMS, so the result reports it as sms_statue.
 */
final class MmSmsReceiver extends BroadcastReceiver {
	final SmsMmPlugin plugin;

	MmSmsReceiver(SmsMmPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Holds the sender's result code, such as Activity.RESULT_OK on success. The latest
		// broadcast wins.
		this.plugin.smsStatus = getResultCode();
	}
}
