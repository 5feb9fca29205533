/*
 * Runs on NetworkHelper's executor when pay finds the cached seller config missing or stale. It
 * fetches the seller index synchronously, stores it in the static AlipayV2Plugin.company and then
 * continues the payment by calling processPay on the same worker thread.
 */
package com.dornero.android.payment.alipay.v2;

import android.app.Activity;
import android.content.SharedPreferences;

import com.s1.lib.internal.NetworkHelper;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.AppContextProvider;

import java.util.HashMap;

import org.json.JSONObject;

public final class ConfigFetchTask implements Runnable {
	final SharedPreferences preferences;
	final AlipayV2Plugin plugin;
	final Activity activity;
	/**
	 * Raw payment parameters, passed through unchanged to processPay.
	 */
	final HashMap params;

	ConfigFetchTask(AlipayV2Plugin plugin,SharedPreferences preferences,Activity activity,HashMap params) {
		this.plugin = plugin;
		this.preferences = preferences;
		this.activity = activity;
		this.params = params;
	}

	@Override
	public final void run() {
		// Must come before processPay, which reads company to pick the partner, seller and private
		// key.
		AlipayV2Plugin.company = fetchCompany(preferences);
		plugin.processPay(activity,params);
	}

	/** The company the server gives (0 if none), kept in the preferences with the time (v1 asks here too). */
	public static int fetchCompany(SharedPreferences preferences) {
		try {	
			HashMap<String, String> extParams = new HashMap<String, String>();
			extParams.put("appkey", AppContextProvider.getInstance().getAppKey());
			Object tmpConfig = NetworkHelper.requestSync("GET","payment/get_partner",extParams,1048576,null);
			// A null or ServerError response returns 0 and leaves the preferences untouched, so
			// the next pay call fetches again.
			if (tmpConfig != null && !(tmpConfig instanceof ServerError)) {
				// Parsed before anything is stored. If "result" is missing, the
				// NullPointerException is caught, 0 is returned and nothing is cached.
				int company = new JSONObject(tmpConfig.toString()).optJSONObject("result").optInt("company");
				// Stores the whole response text and the current time. pay later reads
				// result.company from this text and compares the time against a week. commit
				// writes synchronously on this worker thread.
				preferences
				.edit()
				.putString("company",
						tmpConfig.toString() )
				.putLong("time",
						System.currentTimeMillis()).commit();
				return company;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return 0;
	}
}
