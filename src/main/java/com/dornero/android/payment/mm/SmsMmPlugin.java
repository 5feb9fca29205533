/*
 * Adds MM SMS billing as a payment plugin. onAppInit initializes MobileAgent and the SMS SDK at
 * app start, but only for carrier builds or devices with a mobile-type SIM; MmInitListener then
 * sets sdkInitialized, which isInitialized reports. pay validates the app id, key and pay code,
 * registers an SMS broadcast receiver and starts an order. The result reaches the caller through
 * MmPurchaseListener and MmBillingRunnable, which also unregisters the receiver. Pause and resume
 * are forwarded to MobileAgent.
 */
package com.dornero.android.payment.mm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.chinaMobile.MobileAgent;
import com.dsstate.track.DsStateAPI;
import com.s1.lib.config.AppConfig;
import com.s1.lib.utils.DeviceUtils;
import com.s1.lib.util.Logger;
import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.internal.ResourceLoader;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.s1.lib.plugin.interfaces.OnPauseListener;
import com.s1.lib.plugin.interfaces.OnResumeListener;
import com.s1.lib.plugin.interfaces.PaymentFrameAbstract;
import com.s1.lib.plugin.leisure.interfaces.OnAppInitListener;

import java.util.HashMap;
import java.util.Map;

import mm.sms.purchasesdk.SMSPurchase;

public class SmsMmPlugin extends AbstractPaymentPlugin implements OnPauseListener, OnResumeListener, OnAppInitListener {
	private static final String TAG = "SmsMmPlugin";
	private static final int PAYMENT_CHANNEL_ID = 37;
	/**
	 * Static, so it is shared by all plugin instances and set by MmInitListener.
	 */
	static boolean sdkInitialized;
	private BroadcastReceiver smsReceiver;
	/**
	 * MmBillingRunnable reads this into the success result; unregisterSmsReceiver reports an extra
	 * event only while it still equals 888.
	 */
	int smsStatus = 888;
	private ResourceLoader stringLoader;

	/**
	 * Needs onInitialize to have run first, since stringLoader is created there.
	 */
	public String getString(String id) {
		return this.stringLoader.getString(id);
	}

	@Override
	protected void onInitialize(Context context) {
		stringLoader = new ResourceLoader(context);
		stringLoader.addResources("skynet/payment/sms_mm", "string", new String[] { "values.xml" });
		stringLoader.load();

	}

	@Override
	public void pay(HashMap<String, Object> params, PluginCallback listener) {
		DsStateAPI.onActionReportEvent(160009);

		String appId = (String) params.get("appId");
		String appKey = (String) params.get("appKey");
		String payCode = (String) params.get("payCode");

		// Any missing credential answers not_supported before a receiver is registered.
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)
				|| TextUtils.isEmpty(payCode)) {

			if (listener != null)
				listener.onHandlePluginResult(new PluginResult(
						PluginResult.ResultStatus.ERROR, "not_supported"));
			return;
		}

		registerSmsReceiver();

		Activity activity = (Activity) params.get("context");
		String orderId = null;

		// Without order ids, smsOrder receives a null order id.
		if (AppConfig.useOrderId()) {
			orderId = (String) params.get("order.id");
		}

		SMSPurchase purchase = SMSPurchase.getInstance();
		int skin = parseSkin();
		purchase.setAppInfo(appId, appKey, skin);

		purchase.smsOrder(activity, payCode, new MmPurchaseListener(this,
				activity, listener, params, appId), orderId);
	}

	/**
	 * Falls back to skin 1 when the mm_sms_skin value is missing or not a number; Integer.parseInt
	 * also throws on null, so both cases end in the catch.
	 */
	private int parseSkin() {
		try {
			String strSkin = AppContextProvider.getInstance().getConfigValue("mm_sms_skin");
			return Integer.parseInt(strSkin);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 1;

	}

	private void registerSmsReceiver() {
		// One receiver object is reused, and each pay registers it again with the application
		// context.
		if (this.smsReceiver == null)
			this.smsReceiver = new MmSmsReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("aspire.iap.SMS_SEND_ACTIOIN");
		getApplicationContext().registerReceiver(this.smsReceiver, filter);
	}

	final void unregisterSmsReceiver() {
		if (this.smsReceiver != null) {
			try {
				getApplicationContext().unregisterReceiver(this.smsReceiver);
			} catch (Exception e) {
			}
			this.smsReceiver = null;
		}
		if (888 == this.smsStatus)
			DsStateAPI.onActionReportEvent(160012);
	}

	@Override
	public void onAppInit(Activity activity) {
		// Initialization runs when the build is marked as a carrier version or the SIM is a
		// mobile-type SIM; otherwise only a log line is written.
		if (!"true".equals(AppContextProvider.getInstance().getConfigValue(
				"is_carrier_version"))
				&& DeviceUtils.SIM_MOBILE != DeviceUtils.getSimType(AppContextProvider.getInstance()
						.getContext()))
			Logger.info(TAG, "mm sms by user sim filter");
		else {
			long time = System.currentTimeMillis();
			PluginManager pluginManager = PluginManager.getInstance(activity);
			PaymentFrameAbstract payment = (PaymentFrameAbstract) pluginManager
					.getPlugin("payment");
			// Credentials come from the payment plugin's config for channel 37, so a device that
			// skips this branch never calls smsInit.
			Map params = payment.getPayConfig(PAYMENT_CHANNEL_ID);
			String appID = (String) params.get("appId");
			String appKey = (String) params.get("appKey");

			if (AppConfig.DEBUG) {
				Log.i(TAG, "appId=" + appID + ", appKey=***");
			}

			// MobileAgent gets the channel read from mmiap.xml, which is null if that resource is
			// absent or cannot be parsed.
			MobileAgent.init(activity, appID, MmChannelHelper.getChannel(activity));

			SMSPurchase purchase = SMSPurchase.getInstance();
			int skin = parseSkin();
			purchase.setAppInfo(appID, appKey, skin);
			purchase.smsInit(activity, new MmInitListener(this));

			MobileAgent.onResume(activity);
			Logger.info("MmInitHelper", "onResume");
			Log.i("tj", "payment_sms_mm" + (System.currentTimeMillis() - time));
		}
	}

	@Override
	public boolean isEnabled() {
		try {
			// Catching Throwable also covers errors raised when the SDK class cannot be linked.
			Class.forName("mm.sms.purchasesdk.SMSPurchase", false,
					getClass().getClassLoader());
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean isInitialized() {
		return sdkInitialized;
	}

	@Override
	public String getPayChannelId() {
		// May return null when the channel cannot be read; the current activity supplies the class
		// loader used to find mmiap.xml.
		return MmChannelHelper.getChannel(AppContextProvider.getInstance().getCurrentActivity());
	}

	@Override
	public void onPause(Activity activity) {
		MobileAgent.onPause(activity);
		Logger.info("MmInitHelper", "onPause");
	}

	@Override
	public void onResume(Activity activity) {
		MobileAgent.onResume(activity);
		Logger.info("MmInitHelper", "onResume");
	}
}
