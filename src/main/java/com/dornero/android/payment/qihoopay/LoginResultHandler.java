/*
 * Resumes a pending payment once the login started by QihooPayPlugin finishes. On OK it copies the
 * logged-in user id into the plugin and calls doSdkPay with the saved orientation; on any other
 * status it sends ERROR to the plugin's current callback, if one is set.
 */
package com.dornero.android.payment.qihoopay;

import com.s1.lib.util.Logger;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;

/**
 * 登录成功后继续支付流程
 */
class LoginResultHandler implements PluginCallback {

	final QihooPayPlugin plugin;

	LoginResultHandler(QihooPayPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (result.getStatus() == PluginResult.ResultStatus.OK) {
			plugin.qihooUserId = plugin.snsInterface.getQihooUserId();

			Logger.debug("QihooPayPlugin", "qihoo pay qihooUserId=" + plugin.qihooUserId);

			plugin.doSdkPay(plugin.landscape);

		}
		else if (null != plugin.pluginCallback) {
			plugin.pluginCallback.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.ERROR,
					"login hanpped error."));
		}

	}

}
