/*
 * Receives the result of one HFSWPay request started by HfswSmsPlugin.pay and turns it into a
 * PluginResult for the caller's callback. Before that, it unregisters the plugin's SMS receiver
 * and reports a success or failure event.
 */
package com.dornero.android.payment.hfsw;

import com.dsstate.track.DsStateAPI;
import com.s1.data.json.ReportParams;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.umpay.huafubao.HFSWPayListener;

final class HfswPayCallback implements HFSWPayListener {
	HfswPayCallback(HfswSmsPlugin plugin, String cpParam,
			PluginCallback callback) {
		this.plugin = plugin;
		this.cpParam = cpParam;
		this.handler = callback;
	}

	final PluginCallback handler;
	final String cpParam;
	final HfswSmsPlugin plugin;

	public final void onResult(boolean isSucc) {
		// Unregistering comes first, so the receiver is removed on both outcomes; that call also
		// checks smsStatus for an event of its own.
		this.plugin.unregisterSmsReceiver();
		if (isSucc) {
			DsStateAPI.onActionReportEvent(160111);
			ReportParams params = new ReportParams();

			params.put("sms_statue", this.plugin.smsStatus);
			params.put("cpparam", this.cpParam);

			if (this.handler != null) {
				PluginResult result = new PluginResult(
						PluginResult.ResultStatus.OK, params);
				this.handler.onHandlePluginResult(result);
			}
		} else {
			DsStateAPI.onActionReportEvent(160112);
			if (this.handler != null) {
				PluginResult result = new PluginResult(
						PluginResult.ResultStatus.ERROR);
				this.handler.onHandlePluginResult(result);
			}
		}
	}
}
