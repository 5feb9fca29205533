/*
 * Handles Alipay results on the main looper: it parses resultStatus from the result text, verifies
 * the signature with the plugin's company index, reports a tracking event and answers the plugin's
 * payCallback. A 9000 status with a valid signature gives OK, with the paid total_fee attached
 * when it can be read. Any other outcome gives ERROR. Any exception during parsing falls into a
 * second, looser parse that only chooses the tracking event.
 */
package com.dornero.android.payment.alipay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dsstate.track.DsStateAPI;
import com.google.gson.Gson;
import com.s1.data.json.ReportParams;
import com.s1.lib.plugin.PluginResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付消息回调处理类
 */
final class AlipayMessageHandler extends Handler {
	/**
	 * Read when each message arrives, so company and payCallback reflect the latest pay() call.
	 */
	final AlipayPlugin plugin;

	AlipayMessageHandler(AlipayPlugin plugin, Looper mainLooper) {
		super(mainLooper);
		this.plugin = plugin;
	}

	@Override
	public void handleMessage(Message msg) {
		String strRet = (String) msg.obj;
		switch (msg.what) {
		case AlipayPayState.STATE_PROCESSING: {

			try {
				String tradeStatus;
				// 判断resultStatus 为“9000”则代表支付成功
				int startIndex = strRet.indexOf("resultStatus=");
				// For "resultStatus={9000};memo={}" this takes the text between "{" and "};memo=",
				// giving "9000". If a marker is missing, substring throws and the catch below
				// handles it.
				String temp = strRet.substring(startIndex
						+ "resultStatus={".length(),
						strRet.indexOf("};memo="));
				tradeStatus = temp;
				ResultVerifier resultChecker = new ResultVerifier(strRet);
				int checkResult = resultChecker.checkSignature(plugin.company);
				// 返回 1 表示验签失败，其他表示验证返回签名成功
				if (checkResult != 1) {
					// 验证签名成功后，按照支付结果解析
					if (tradeStatus.equals("9000")) {
						DsStateAPI.onActionReportEvent(160045);
						// 支付成功

						// 上报支付金额
						ReportParams params = new ReportParams();

						try {
							int totalFeeStartIndex = strRet.indexOf("total_fee=\"");
							// A match at index 0 or no match skips the fee; the OK result is then
							// sent without custom_params.
							if (totalFeeStartIndex > 0) {
								String product_price_string = strRet
										.substring(totalFeeStartIndex
												+ "total_fee=\"".length());
								int product_price_end = product_price_string
										.indexOf("\"");
								product_price_string = product_price_string
										.substring(0, product_price_end);
								// For total_fee="6.0" the text up to the next quote is "6.0",
								// which parses to 6.0f.
								float product_price = Float
										.parseFloat(product_price_string);
								Map<String, Object> custom_params = new HashMap<String, Object>();
								custom_params.put("total_fee",
										product_price);
								// Stored as a JSON string, for example {"total_fee":6.0}.
								params.put("custom_params", new Gson()
										.toJson(custom_params));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Sent even if the fee parse above failed, since that failure is
						// swallowed.
						if (plugin.payCallback != null) {
							PluginResult r = new PluginResult(
									PluginResult.ResultStatus.OK, params);
							plugin.payCallback.onHandlePluginResult(r);
						}

					} else {
						// 判断resultStatus 为非"9000"则代表可能支付失败
						DsStateAPI.onActionReportEvent(160046);

						if (plugin.payCallback != null) {
							PluginResult r = new PluginResult(
									PluginResult.ResultStatus.ERROR, "tradeStatus: " + tradeStatus);
							plugin.payCallback.onHandlePluginResult(r);
						}
					}

				}
				// 验签失败
				else {
					DsStateAPI.onActionReportEvent(160046);

					if (plugin.payCallback != null) {
						PluginResult r = new PluginResult(
								PluginResult.ResultStatus.ERROR, "Sign failed");
						plugin.payCallback.onHandlePluginResult(r);
					}
				}
			} catch (Exception e) {
				// Fallback parse: the status is the text between the first "{" and the first "};"
				// after "resultStatus=". For example, "resultStatus={6001};" gives "6001", which
				// selects the other event code.
				int startIndex = strRet.indexOf("resultStatus=");
				if (startIndex != -1) {
					String result = strRet.substring(startIndex);
					String tradeStatus = result.substring(result.indexOf("{")+1, result.indexOf("};"));
					if ("6001".equals(tradeStatus)) {
						DsStateAPI.onActionReportEvent(160047);
					} else {
						DsStateAPI.onActionReportEvent(160046);
					}
				} else {
					DsStateAPI.onActionReportEvent(160046);
				}

				// The ERROR message is the exception text, not the status.
				if (plugin.payCallback != null) {
					PluginResult r = new PluginResult(
							PluginResult.ResultStatus.ERROR, e.getMessage());
					plugin.payCallback.onHandlePluginResult(r);
				}
			}
			break;
		}
		// Message codes other than STATE_PROCESSING are ignored.
		default:
			break;
		}
	}

}
