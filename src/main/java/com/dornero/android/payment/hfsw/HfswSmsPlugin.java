/*
 * Starts a charge through the HFSWPay SDK from a parameter map and returns the outcome through
 * HfswPayCallback. pay checks the merchant and goods ids, registers an SMS broadcast receiver and
 * builds the SDK request with a fresh merPriv id. It hands that id to the callback, so the id
 * comes back in the success result. The callback later calls unregisterSmsReceiver, which removes
 * the receiver and reports an event if smsStatus still holds its starting value of 888.
 */
package com.dornero.android.payment.hfsw;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.dsstate.track.DsStateAPI;
import com.s1.lib.util.Logger;
import com.s1.lib.config.AppConfig;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.s1.lib.plugin.interfaces.PluginApiInterface;
import com.umpay.huafubao.HFSWPay;

import java.util.HashMap;
import java.util.Map;

public class HfswSmsPlugin extends AbstractPaymentPlugin {
	private static final String TAG = "HfbSmsPlugin";
	private BroadcastReceiver smsReceiver;
	/**
	 * Shared with HfswPayCallback, which copies it into the success result as sms_statue.
	 */
	int smsStatus;
	private static final int DEFAULT_CODE = 100;

	public HfswSmsPlugin() {
		this.smsStatus = 888;
	}

	@Override
	protected void onInitialize(Context context) {
		Logger.info(TAG, "onInitialize");
	}

	@Override
	public void pay(HashMap<String, Object> param, PluginCallback listener) {
		DsStateAPI.onActionReportEvent(160110);
		Activity activity = (Activity) param.get("context");
		String merchID = (String) param.get("merId");
		String productID = (String) param.get("goodsId");

		// Rounded to whole fen, since float math lands just off the mark: "9.90" * 100 is 989.99...
		// A null or non-numeric price throws before any callback is made.
		float price = Float.parseFloat((String) param.get("goodsPrice"));
		int intFee = Math.round(price * 100);
		String orderPrice = "" + intFee;
		String goodsInf = (String) param.get("desc");
		String productName = (String) param.get("name");

		// A missing merchant or goods id answers not_supported without registering a receiver or
		// calling the SDK.
		if (!TextUtils.isEmpty(merchID) && !TextUtils.isEmpty(productID) && !TextUtils.isEmpty(orderPrice)) {
			registerSmsReceiver();
			// The same id goes to the SDK as merPriv and to the callback, which returns it as
			// cpparam.
			String cpParam = PluginApiInterface.createId(16);
			Map map = new HashMap();
			map.put("merId", merchID);
			map.put("goodsId", productID);
			map.put("goodsName", productName);
			map.put("amount", orderPrice);
			map.put("merPriv", cpParam);
			map.put("goodsInf", goodsInf);

			if (AppConfig.DEBUG) {
				Logger.debug(TAG, "upload map info ==" + map.toString());
			}

			HFSWPay pay = new HFSWPay(activity, new HfswPayCallback(this, cpParam, listener));
			pay.setRequest(map);
		} else {
			if (listener != null)
				listener.onHandlePluginResult(new PluginResult(
						PluginResult.ResultStatus.ERROR, "not_supported"));
		}
	}

	private void registerSmsReceiver() {
		// The existing receiver object is reused across calls, so only the first pay creates one.
		if (this.smsReceiver == null)
			this.smsReceiver = new HfswSmsReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("SMS_SEND_ACTION");
		getApplicationContext().registerReceiver(this.smsReceiver, filter);
	}

	final void unregisterSmsReceiver() {
		if (this.smsReceiver != null) {
			// Errors from unregistering, such as a receiver that is not registered, are ignored,
			// and the field is cleared either way.
			try {
				getApplicationContext().unregisterReceiver(this.smsReceiver);
			} catch (Exception e) {
			}
			this.smsReceiver = null;
		}
		if (888 == this.smsStatus)
			DsStateAPI.onActionReportEvent(160113);
	}

	@Override
	public boolean isEnabled() {
		try {
			// With initialize set to false, the class's static initializers do not run; the lookup
			// only tests that the SDK class can be found.
			Class.forName("com.umpay.huafubao.HFSWPay", false, getClass().getClassLoader());
			return true;
		} catch (Exception e) {
		}
		return false;
	}
}
