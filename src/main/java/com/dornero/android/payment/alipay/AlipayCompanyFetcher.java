package com.dornero.android.payment.alipay;

import android.app.Activity;
import android.content.SharedPreferences;

import com.dornero.android.payment.alipay.v2.ConfigFetchTask;

import java.util.HashMap;

/**
 * Gets the company from the server (as v2 does) and then goes on with the payment.
 */
final class AlipayCompanyFetcher implements Runnable {
	final AlipayPlugin plugin;
	final SharedPreferences preferences;
	final Activity activity;
	final HashMap params;

	AlipayCompanyFetcher(AlipayPlugin plugin, SharedPreferences preferences, Activity activity, HashMap params) {
		this.plugin = plugin;
		this.preferences = preferences;
		this.activity = activity;
		this.params = params;
	}

	@Override
	public final void run() {
		// The company is set before processPay runs, so the payment uses the keys of the company
		// the server named.
		plugin.company = ConfigFetchTask.fetchCompany(preferences);
		plugin.processPay(activity, params);
	}
}
