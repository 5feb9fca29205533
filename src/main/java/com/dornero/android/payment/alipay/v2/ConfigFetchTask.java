package com.dornero.android.payment.alipay.v2;

import android.app.Activity;
import android.content.SharedPreferences;

import com.s1.lib.internal.NetworkHelper;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.AppContextProvider;

import java.util.HashMap;

import org.json.JSONObject;

final class ConfigFetchTask implements Runnable {
	final SharedPreferences preferences;
	final AlipayV2Plugin plugin;
	final Activity activity;
	final HashMap params;

	ConfigFetchTask(AlipayV2Plugin plugin,SharedPreferences preferences,Activity activity,HashMap params) {
		this.plugin = plugin;
		this.preferences = preferences;
		this.activity = activity;
		this.params = params;
	}

	@Override
	public final void run() {
		try {	
			HashMap<String, String> extParams = new HashMap<String, String>();
			extParams.put("appkey", AppContextProvider.getInstance().getAppKey());
			Object tmpConfig = NetworkHelper.requestSync("GET","payment/get_partner",extParams,1048576,null);
			if (tmpConfig != null && !(tmpConfig instanceof ServerError)) {
				AlipayV2Plugin.company = new JSONObject(tmpConfig.toString()).optJSONObject("result").optInt("company");
				preferences
				.edit()
				.putString("company",
						tmpConfig.toString() )
				.putLong("time",
						System.currentTimeMillis()).commit();
			}else{
				AlipayV2Plugin.company = 0;
			}

		} catch (Exception e) {
			AlipayV2Plugin.company = 0;
			e.printStackTrace();
		} 
		
		plugin.processPay(activity,params);
	}
}
