package com.dornero.android.payment.alipay;

import android.app.Activity;
import android.content.Intent;

import com.alipay.android.app.IAlixPay;
import com.dsstate.track.DsStateAPI;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;

/**
 * Checks that the Alipay secure-payment service (IAlixPay) is installed; if not, it tells the user
 * and reports ERROR to the payment caller.
 */
final class AlipayEnvChecker {
	final AlipayPlugin plugin;
	final Activity activity;
	final PluginCallback callback;

	AlipayEnvChecker(AlipayPlugin plugin, Activity activity, PluginCallback callback) {
		this.plugin = plugin;
		this.activity = activity;
		this.callback = callback;
	}

	boolean isAvailable() {
		// Any installed service answering the IAlixPay action counts; AlipayRequester binds that
		// same resolution.
		if (activity.getPackageManager().resolveService(new Intent(IAlixPay.class.getName()), 0) != null) {
			return true;
		}
		String message = plugin.getString("alipay_service_missing");
		plugin.makeToast(message);
		DsStateAPI.onActionReportEvent(160046);
		// With no callback the user still sees the toast.
		if (callback != null) {
			callback.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.ERROR, message));
		}
		// false means the user and the caller have been told; the caller only has to stop.
		return false;
	}
}
