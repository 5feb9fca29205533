/*
 * Runs a payment through the LinkSMS activity. pay checks that the three required codes are set,
 * registers a receiver for SMS send notices, copies the order fields into extras and starts the
 * activity for result. The host later passes that result to isTransactionSuccess, which decides
 * success from the result extra, attaches smsCode and unregisters the receiver. isEnabled reports
 * whether the LinkSMS activity class can be found.
 */
package com.dornero.android.payment.wogame;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.dsstate.track.DsStateAPI;
import com.linktech.linksmspayment.LinkSMSMainActivity;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.interfaces.AbstractPaymentPlugin;

import java.util.HashMap;

public class WoGamePlugin   extends AbstractPaymentPlugin {

	@Override
	protected void onInitialize(Context context) {
	}

	/**
	 * 调用提示
	 * 
	 * @param payParams
	 *            支付参数
	 */
	@Override
	public void pay(HashMap<String, Object> payParams, PluginCallback payCb) {
		DsStateAPI.onActionReportEvent(160023);
		String softCode = (String)payParams.get("softCode");
		String softKey = (String)payParams.get("softKey");
		String wogameCode = (String)payParams.get("wogameCode");
		// All three of softCode, softKey and wogameCode must be non-empty. Otherwise the callback,
		// if any, gets an ERROR result with not_supported, and nothing is registered or launched.
		if (TextUtils.isEmpty(softCode) || TextUtils.isEmpty(softKey) || TextUtils.isEmpty(wogameCode)) {
			//参数未设置,不允许使用
			if (payCb != null) {
				payCb.onHandlePluginResult(new PluginResult(
						PluginResult.ResultStatus.ERROR, "not_supported"));
			}
			
			return;
		}

		// Registered before launch so send notices during the payment screen are caught;
		// isTransactionSuccess unregisters it.
		registerSmsReceiver();
		
		Activity context = (Activity) payParams.get("context");
		String name = (String) payParams.get("name");
		String company = (String) payParams.get("company");
		String tel = (String) payParams.get("tel");
		float price = ((Number) payParams.get("price")).floatValue();
		String game_name = (String) payParams.get("game.name");

		Intent intent = new Intent(context, LinkSMSMainActivity.class);
		Bundle extras = new Bundle();
		extras.putCharSequence("softcode", softCode);
		extras.putCharSequence("goodname", name);
		extras.putCharSequence("goodsubid", wogameCode);
		extras.putCharSequence("company", company);
		// The price is cast to int, dropping any fraction: 2.9 becomes "2".
		extras.putCharSequence("costmoney", String.valueOf((int) price));
		extras.putCharSequence("channelid", "001");
		extras.putCharSequence("gamename", game_name);
		extras.putCharSequence("softkey", softKey);
		extras.putCharSequence("servicephone", tel);
		intent.putExtras(extras);
		// The callback is stored in the inherited field before the activity starts.
		resultCallback = payCb;
		context.startActivityForResult(intent, 101);
	}

	@Override
	public boolean isTransactionSuccess(int requestCode, int resultCode, Intent intent) {

		boolean succ = false;
		
		// Copies the current smsCode onto the result intent, so code reading the intent afterwards
		// sees it as sms_code.
		intent.putExtra("sms_code", smsCode);
		// A missing result extra defaults to 1, so only an explicit 0 counts as success.
		if (intent.getIntExtra("result", 1) == 0) {
			DsStateAPI.onActionReportEvent(160027);
			succ = true;
		} else {
			DsStateAPI.onActionReportEvent(160028);
		}
		
		unregisterSmsReceiver();
		
		return succ;
	}
	
	/*
	 * 注册短信发送通知
	 */
	private BroadcastReceiver smsReceiver;
	/**
	 * Package-visible and starts at 888. SmsSendReceiver is handed this plugin, and
	 * unregisterSmsReceiver reports an extra event while the value is still 888.
	 */
	int smsCode = 888;
	private void registerSmsReceiver(){
		// The receiver object is created once and reused, but each pay call adds a new
		// registration.
		if(smsReceiver == null){
			smsReceiver = new SmsSendReceiver(this);
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("lab.sodino.sms.send");
		// Registered on the application context, so the registration is not tied to the launching
		// Activity.
		getApplicationContext().registerReceiver(smsReceiver, filter);
	}
	
	private void unregisterSmsReceiver(){
		if(smsReceiver != null){
			// unregister动态注册的广播
			try {
				// Exceptions are ignored, for example when the receiver is no longer registered.
				getApplicationContext().unregisterReceiver(smsReceiver);
			} catch (Exception e) {
			}
			smsReceiver = null;
		}
		
		// 888 means no send result was reported
		if(888 == smsCode){
			DsStateAPI.onActionReportEvent(160026);
		}
	}
	@Override
	public boolean isEnabled() {
		try {
			// Passing initialize=false checks that the class is present without running its static
			// initializers. Catching Throwable also covers linkage errors.
			Class.forName("com.linktech.linksmspayment.LinkSMSMainActivity", false, getClass().getClassLoader());
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
}
