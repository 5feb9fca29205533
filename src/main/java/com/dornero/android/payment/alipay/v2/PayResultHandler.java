/*
 * Turns the Alipay SDK's result string, delivered by PayRunnable as a WHAT_PAY_RESULT message,
 * into a PluginResult on the plugin's callback. Status "9000" with a verified PayResult gives OK
 * with report parameters. "6001" gives CANCEL. Anything else, including an unverified "9000", goes
 * to doCallBack as ERROR.
 */
package com.dornero.android.payment.alipay.v2;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dsstate.track.DsStateAPI;
import com.google.gson.Gson;
import com.s1.data.json.ReportParams;
import com.s1.lib.util.Logger;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.ResultStatus;

import java.util.HashMap;

final class PayResultHandler extends Handler {
	final AlipayV2Plugin plugin;

	PayResultHandler(AlipayV2Plugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void handleMessage(Message msg) {
		String raw = (String) msg.obj;
		String status = null;
		String result = null;
		PayResult payResult = null;
		// An empty or null result leaves status null, which lands in the error branch, where
		// doCallBack sends nothing because the code is empty.
		if (!TextUtils.isEmpty(raw)) {
			payResult = new PayResult(raw);
			status = payResult.resultStatus;
			result = payResult.result;
		}

		Logger.debug("AlipayV2Plugin", "===>handler result=" + result);

		switch (msg.what) {
		case AlipayV2Plugin.WHAT_PAY_RESULT: {
			// Success needs both status "9000" and PayResult's verified flag.
			if ("9000".equals(status) && payResult != null && payResult.verified) {
				DsStateAPI.onActionReportEvent(160131);
				
				ReportParams reportParams = new ReportParams();
				
				try {
					if (!TextUtils.isEmpty(result)) {
						// Pulls the quoted total_fee value out of the result text. For example,
						// total_fee="6.0" gives 6.0f, reported as custom_params {"total_fee":6.0}.
						// The check idx > 0 skips a match at position 0. A parse failure is
						// caught, and the OK callback is still sent without custom_params.
						int idx = result.indexOf("total_fee=\"");
						if (idx > 0) {
							result = result.substring(idx+"total_fee=\"".length());
							result = result.substring(0, result.indexOf("\""));
							
							float price = Float.parseFloat(result);
							
							HashMap<String, Object> funnelParams = new HashMap<String, Object>();
							funnelParams.put("total_fee", price);
							
							reportParams.put("custom_params", new Gson().toJson(funnelParams));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (plugin.callback != null) {
					PluginResult pluginRst = new PluginResult(ResultStatus.OK,
							reportParams);
					plugin.callback.onHandlePluginResult(pluginRst);
				}
				
				Logger.debug("AlipayV2Plugin", "===>pay ResultStatus = 9000");
			} else if ("6001".equals(status)) {
				DsStateAPI.onActionReportEvent(160133);
				plugin.doCallBack(ResultStatus.CANCEL, status);
				Logger.debug("AlipayV2Plugin", "===>pay ResultStatus = 6001");
			} else {
				DsStateAPI.onActionReportEvent(160132);
				plugin.doCallBack(ResultStatus.ERROR, status);
				Logger.debug("AlipayV2Plugin", "===>pay ResultStatus = other");
			}
			
			break;
		}
		// Other message codes are ignored.
		default:
			break;
		}
	}
}
