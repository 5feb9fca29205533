/*
 * Builds, signs and sends one Alipay order. The plugin posts it to its main-thread handler from
 * processPay.
 */
package com.dornero.android.payment.alipay;

import android.app.Activity;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.util.Logger;

import java.net.URLEncoder;
import java.util.HashMap;

final class AlipayPayRunnable implements Runnable {
	final AlipayPlugin plugin;
	final Activity activity;
	final HashMap params;

	AlipayPayRunnable(AlipayPlugin plugin, Activity activity, HashMap params) {
		this.plugin = plugin;
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void run() {
		Logger.debug("AlipayPlugin", "company :" + plugin.company);
		AlipayEnvChecker envChecker = new AlipayEnvChecker(plugin, activity, plugin.payCallback);
		// If the checker reports Alipay unavailable, nothing more happens here.
		if (envChecker.isAvailable()) {
			try {
				// 构造支付订单参数信息
				String orderInfo = plugin.getOrderInfo(params);

				// 对支付参数信息进行签名
				String signType = plugin.getSignType();
				String sign = plugin.sign(signType, orderInfo);
				// The signature is URL-encoded before being quoted into the pay string.
				sign = URLEncoder.encode(sign);

				// 拼接支付命令
				final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
						+ plugin.getSignType();

				AlipayRequester requester = new AlipayRequester();
				// The result comes back to plugin.handler with what set to STATE_PROCESSING, where
				// AlipayMessageHandler parses it.
				requester.request(payInfo, plugin.handler,
						AlipayPayState.STATE_PROCESSING, activity);

			} catch (Exception ex) {
				ex.printStackTrace();
				if (plugin.payCallback != null) {
					plugin.payCallback.onHandlePluginResult(new PluginResult(
							PluginResult.ResultStatus.ERROR, ex.toString()));
				}
			}
		}
	}
}
