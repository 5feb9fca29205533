/*
 * Runs one Alipay SDK payment on the thread processPay starts. It calls PayTask.pay with the full
 * signed order string and posts the returned text to the plugin's resultHandler as a
 * WHAT_PAY_RESULT message. Result handling therefore happens on the handler's thread, not here.
 */
package com.dornero.android.payment.alipay.v2;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.s1.lib.util.Logger;

final class PayRunnable implements Runnable {
	final AlipayV2Plugin plugin;
	final Activity activity;
	final String orderInfo;

	PayRunnable(AlipayV2Plugin plugin,Activity activity,String orderInfo) {
		this.plugin = plugin;
		this.activity = activity;
		this.orderInfo = orderInfo;
	}

	@Override
	public final void run() {
		// 构造PayTask 对象
		PayTask alipay = new PayTask(activity);
		// 调用支付接口
		String result = alipay.pay(orderInfo);

		Logger.debug("AlipayV2Plugin", "===>payTask result =" + result);

		Message msg = new Message();
		// A null result is passed on as is; PayResultHandler treats it as empty.
		msg.obj = result;
		msg.what = AlipayV2Plugin.WHAT_PAY_RESULT;
		// Hands the result over to the Looper thread the handler was created on.
		plugin.resultHandler.sendMessage(msg);
	}
}
