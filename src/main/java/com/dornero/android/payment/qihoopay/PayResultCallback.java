/*
 * Turns the JSON string that the SDK pay screen returns into plugin state and results. It reads
 * error_code and then does one of four things: records success for later reporting, reports ERROR
 * or CANCEL through notifyPay, only logs, or restarts login, whose handler runs doSdkPay again.
 */
package com.dornero.android.payment.qihoopay;

import android.text.TextUtils;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.s1.lib.util.Logger;
import com.s1.lib.plugin.PluginResult;

import org.json.JSONException;
import org.json.JSONObject;

final class PayResultCallback implements IDispatcherCallback {

	final QihooPayPlugin plugin;

	PayResultCallback(QihooPayPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onFinished(String data) {
		Logger.debug("QihooPayPlugin", "qihoo doSdkPay PayCallback");

		Log.d("QihooPayPlugin", "mPayCallback, data is " + data);
		// Null or empty data reports nothing, so the caller's callback is not called.
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				// optInt gives 0 when error_code is missing or not a number, which takes the
				// success branch.
				int state = json.optInt("error_code");
				switch (state) {
					// 支付成功
					case 0:
						plugin.paySucceeded = true;
						// OK is reported once, when the game's window has the focus again
						Logger.debug("QihooPayPlugin","qihoo doSdkPay PayCallback pay ok");
						break;
					case 1:
						plugin.paySucceeded = false;
						Logger.debug("QihooPayPlugin","qihoo doSdkPay PayCallback pay fail");

						// 支付失败
						plugin.notifyPay(data, PluginResult.ResultStatus.ERROR);
						break;
					case -1:
						plugin.paySucceeded = false;
						Logger.debug("QihooPayPlugin","qihoo doSdkPay PayCallback pay cancel");

						// 支付取消
						plugin.notifyPay(data, PluginResult.ResultStatus.CANCEL);
						break;
					case -2:
						Logger.debug("QihooPayPlugin", "qihoo doSdkPay PayCallback pay..." + json.optString("error_msg"));
						break;
					case 4009911: // QT失效后重新登录
					Logger.debug("QihooPayPlugin","qihoo doSdkPay PayCallback QT失效");

					// After a successful login, LoginResultHandler calls doSdkPay again, which
					// retries the payment with the same stored fields.
					plugin.doSdkLogin();
					break;
					case 4010201: // token失效，重新走登录流程
					Logger.debug("QihooPayPlugin","qihoo doSdkPay PayCallback pay acess_token失效");

					plugin.doSdkLogin();

					break;
					// Any other code is ignored and reports nothing.
					default:
						break;
				}
			} catch (JSONException e) {
				e.printStackTrace();

				Logger.debug("QihooPayPlugin", "qihoo doSdkPay PayCallback throw exception");

				// The raw string goes back as the ERROR message.
				plugin.notifyPay(data, PluginResult.ResultStatus.ERROR);
			}
		}
	}

}
