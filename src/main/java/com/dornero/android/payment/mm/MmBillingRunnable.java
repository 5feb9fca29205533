/*
 * Handles one MM SMS billing result on the UI thread, where MmPurchaseListener posts it. It maps
 * the SDK's result code to a tracking event and a PluginResult. Codes 1001 and 1214 give OK with
 * order or trade details, while 1201 and every other code give ERROR under different events.
 * Whatever the code, it ends by unregistering the plugin's SMS receiver.
 */
package com.dornero.android.payment.mm;

import android.util.Log;

import com.dsstate.track.DsStateAPI;
import com.s1.data.json.ReportParams;
import com.s1.lib.config.AppConfig;
import com.s1.lib.plugin.PluginResult;

import java.util.HashMap;

/**
 * mm短信计费run方法
 * 
 */
final class MmBillingRunnable implements Runnable {
	final MmPurchaseListener listener;
	final int code;
	final HashMap extras;

	MmBillingRunnable(MmPurchaseListener listener, int code, HashMap extras) {
		this.listener = listener;
		this.code = code;
		this.extras = extras;
	}

	@Override
	public final void run() {
		String result = "订购结果：订购成功";
		String tradeId = null;

		if ((this.code == 1001) || (this.code == 1214)) {
			DsStateAPI.onActionReportEvent(160013);

			if (this.extras != null) {
				String paycode = (String) this.extras.get("Paycode");

				if (paycode != null && paycode.trim().length() != 0)
					result = result + ",Paycode:" + paycode;

				tradeId = (String) this.extras.get("TradeID");

				if (tradeId != null && tradeId.trim().length() != 0) {
					result = result + ",tradeID:" + tradeId;
				}

			}

			// A null handler still gets the event and the receiver cleanup, just no callback.
			if (this.listener.handler != null) {
				ReportParams params = new ReportParams();

				// With order ids on, the result carries the order.id that the caller put into the
				// pay parameters. Otherwise it carries the app id and the SDK trade id, which is
				// null when extras are null.
				if (AppConfig.useOrderId())
					params.put("order_id",
							(String) this.listener.params.get("order.id"));
				else {
					tradeId = this.extras != null ? (String) this.extras.get("TradeID") : null;
					params.put("ext_trade_id", tradeId);
					params.put("ext_app_id", this.listener.appId);
				}

				params.put("sms_statue",
						this.listener.plugin.smsStatus);

				if (AppConfig.DEBUG) {
					Log.i("SmsMmPlugin", "sms_code=" + this.listener.plugin.smsStatus);

					Log.i("SmsMmPlugin", "ext_trade_id=" + tradeId);
				}

				PluginResult pluginResult = new PluginResult(
						PluginResult.ResultStatus.OK, params);
				this.listener.handler.onHandlePluginResult(pluginResult);
			}

		} else if (this.code == 1201) {
			DsStateAPI.onActionReportEvent(160015);

			if (this.listener.handler != null) {
				PluginResult pluginResult = new PluginResult(
						PluginResult.ResultStatus.ERROR);
				this.listener.handler.onHandlePluginResult(pluginResult);
			}
		} else {
			DsStateAPI.onActionReportEvent(160014);

			if (this.listener.handler != null) {
				PluginResult pluginResult = new PluginResult(
						PluginResult.ResultStatus.ERROR);
				this.listener.handler.onHandlePluginResult(pluginResult);
			}

		}

		this.listener.plugin.unregisterSmsReceiver();
	}
}
