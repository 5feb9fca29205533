/*
 * Runs one payment through the game-center SDK for the plugin framework. pay stores the caller's
 * callback and order data in fields, then either starts a login, whose handler calls doSdkPay on
 * success, or calls doSdkPay at once when already authorized. doSdkPay builds a pay Intent for the
 * SDK container activity and passes a PayResultCallback that maps the returned code to results or
 * a retry through doSdkLogin. Success is reported later: the callback sets paySucceeded, and
 * onWindowFocusChanged sends OK when the game window regains focus. All state lives in fields, so
 * each pay call overwrites the previous order.
 */
package com.dornero.android.payment.qihoopay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.s1.data.json.ReportParams;
import com.s1.lib.config.AppConfig;
import com.s1.lib.util.Logger;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.s1.lib.plugin.interfaces.PluginApiInterface;
import com.s1.lib.plugin.leisure.interfaces.QihooInterface;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;

import java.util.HashMap;

public class QihooPayPlugin extends AbstractPaymentPlugin {

	private static final String TAG = "QihooPayPlugin";

	/**
	 * Appended with no separator to the payment server URL, so any slash must already end that
	 * URL.
	 */
	public static final String CALLBACK_SUFFIX = "s360_callback";
	
	/**
	 * 360 充值所填写的汇率字符串
	 */
	private static String exchangeRate;



	private String price;

	private Activity activity;

	private String productName;

	private String productId;

	private String notifyUrl;

	private String gameName;

	private String playerName;

	private String playerId;

	private String extraInfo;

	String qihooUserId;

	private String orderId;

	/**
	 * Each pay call replaces it, so results for an earlier order go to the latest caller.
	 */
	PluginCallback pluginCallback;

	QihooInterface snsInterface;

	boolean landscape;

	/**
	 * Only PayResultCallback sets this true, on error code 0; it is cleared on fail, on cancel, or
	 * once OK is delivered.
	 */
	boolean paySucceeded;

	@Override
	protected void onInitialize(Context appContext) {
	
	}


	@Override
	public void pay(final HashMap<String, Object> param, final PluginCallback callback) {
		Logger.debug(TAG, "qihoo pay start");
		pluginCallback = callback;

		// The user_qihoo_sns plugin must be registered, since it is cast and used at once; init
		// runs on every pay call.
		snsInterface = (QihooInterface) PluginManager.getInstance(null)
				.getPlugin("user_qihoo_sns");

		Logger.debug(TAG, "qihoo pay QihooInterface = " + snsInterface);

		snsInterface.init();

		activity = (Activity) param.get("context");

		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			landscape = true;
		}
		else {
			landscape = false;
		}

		// price must be a Float in the map, because a missing value fails when unboxed; it is
		// converted to fen, so 19.9 becomes 1990.
		float priceF = (Float) param.get("price");

		int priceInt = Math.round(priceF * 100);
		Logger.debug(TAG, "qihoo price = " + priceInt);
		this.price = String.valueOf(priceInt);

		// price: 人民币充值额度，单位是分。比如充值100元，price=10000
		if (TextUtils.isEmpty(exchangeRate))
		{
			// The static rate falls back to 1 and keeps that value for later calls until
			// setExchangeRate changes it.
			exchangeRate = "1";
			Logger.debug(TAG, "qihoo pay exchangeRate is null,exchangeRate="+exchangeRate);
		}
		
		productName = (String) param.get("name");

		productId = (String) param.get("id");

		// 测试环境使用固定的回调地址
		if (AppConfig.environment == 3
				|| AppConfig.environment == 4)
		{
			notifyUrl = "http://payv2.dev.example:8819/s360_callback";
		}
		else {
			// String.replace turns every https into http and drops every :443, and the callback
			// suffix is appended after that.
			notifyUrl = AppConfig.paymentServerUrl;
			notifyUrl = notifyUrl.replace("https", "http");
			notifyUrl = notifyUrl.replace(":443", "");
			notifyUrl += CALLBACK_SUFFIX;
		}
		
		
		gameName = (String) param.get("game.name");

		UserInterface plugin = (UserInterface) PluginManager.getInstance(null)
				.getPlugin("user");

		// Without the user plugin, playerName and playerId keep whatever an earlier call left,
		// possibly null; if they are empty, doSdkPay reports empty params.
		if (plugin != null) {
			playerName = (String) plugin.getExtendValue("NICK_NAME");

			playerId = (String) plugin.getExtendValue("PID");
		}

		extraInfo = (String) param.get("extral_info");

		orderId = (String) param.get("order.id");

		if (TextUtils.isEmpty(orderId))
		{
			orderId =  PluginApiInterface.createId(24);
			
			Logger.debug(TAG, "===>create orderId="+orderId);
		}

		// Both branches end in doSdkPay, but the login path reaches it through loginListener and
		// only on an OK result.
		if (!snsInterface.isAuthorized()) {
			//未登录则进行登录
			snsInterface.login(activity, null, loginListener);
		}
		else {
			//如已经登录则取得Id，并进行充值流程
			qihooUserId = snsInterface.getQihooUserId();

			Logger.debug(TAG, "qihoo pay qihooUserId=" + qihooUserId);

			doSdkPay(landscape);
		}
	}
	
	/**
	 * PayResultCallback calls this when the SDK reports an expired session; it does nothing before
	 * pay has set snsInterface.
	 */
	final void doSdkLogin() {
		Logger.debug(TAG, "qihoo pay doSdkLogin");
		if (null != snsInterface) {
			snsInterface.login(activity, null, loginListener);
		}
	}
	
	public static void setExchangeRate(String rate)
	{
		exchangeRate = rate;
	}

	final void doSdkPay(boolean isLandScape) {
		Logger.debug(TAG, "qihoo doSdkPay");
		QihooPayInfo mQihooPayInfo = getQihooPayInfo();
		if (mQihooPayInfo == null) {
			notifyPay("empty params", PluginResult.ResultStatus.ERROR);
			return;
		}

		Intent mIntent = getPayIntent(landscape, mQihooPayInfo);

		mIntent.putExtra("function_code", 1025);

		Logger.debug(TAG, "qihoo doSdkPay intent putExtra");

		// The SDK shows its pay screen over activity and hands the outcome to a new
		// PayResultCallback bound to this plugin.
		Matrix.invokeActivity(activity, mIntent, new PayResultCallback(this));
	}

	protected QihooPayInfo getQihooPayInfo() {
		return getQihooPay();

	}

	private Intent getPayIntent(boolean isLandScape, QihooPayInfo mQihooPayInfo) {

		Bundle mBundle = new Bundle();
		mBundle.putBoolean("screen_orientation", isLandScape);
		mBundle.putString("qihoo_user_id", mQihooPayInfo.getQihooUserId());
		mBundle.putString("amount", mQihooPayInfo.getAmount());
		mBundle.putString("rate", mQihooPayInfo.getRate());
		mBundle.putString("product_name", mQihooPayInfo.getProductName());
		mBundle.putString("product_id", mQihooPayInfo.getProductId());
		mBundle.putString("notify_uri", mQihooPayInfo.getNotifyUri());
		mBundle.putString("app_name", mQihooPayInfo.getAppName());
		mBundle.putString("app_user_name", mQihooPayInfo.getAppUserName());
		mBundle.putString("app_user_id", mQihooPayInfo.getAppUserId());
		mBundle.putString("app_ext_1", mQihooPayInfo.getAppExt1());
		mBundle.putString("app_order_id", mQihooPayInfo.getAppOrderId());
		
		mBundle.putInt("function_code",
				1025);

		Intent mIntent = new Intent(activity, ContainerActivity.class);
		mIntent.putExtras(mBundle);

		return mIntent;
	}

	/**
	 * 所有必填参数都不为空时返回支付信息，否则返回 null
	 */
	private QihooPayInfo getQihooPay() {
		Logger.debug(TAG, "qihoo getQihooPay start\n\r qihooUserId=" + qihooUserId + "\n\r price=" + price
				+ "\n\r exchangeRate=" + exchangeRate+ "\n\r productName=" + productName+ "\n\r productId=" + productId+ "\n\r notifyURL=" + notifyUrl
				+"\n\r gameName=" + gameName+ "\n\r playerName=" + playerName+ "\n\r playerId=" + playerId
				+"\n\r orderId=" + orderId+ "\n\r extral_info=" + extraInfo);

		// 360 pay
		QihooPayInfo mQihooPayInfo = null;

		// extraInfo is the only value not checked, so it may reach the request as null.
		if (!TextUtils.isEmpty(qihooUserId) && !TextUtils.isEmpty(price) && !TextUtils.isEmpty(exchangeRate)
				&& !TextUtils.isEmpty(productName) && !TextUtils.isEmpty(productId)
				&& !TextUtils.isEmpty(notifyUrl) && !TextUtils.isEmpty(gameName)
				&& !TextUtils.isEmpty(playerName)
				&& !TextUtils.isEmpty(playerId)
				&& !TextUtils.isEmpty(orderId)

		) {
			Logger.debug(TAG, "qihoo getQihooPay set...");
			mQihooPayInfo = new QihooPayInfo();
			mQihooPayInfo.setQihooUserId(qihooUserId);
			mQihooPayInfo.setAmount(price);
			mQihooPayInfo.setRate(exchangeRate);
			mQihooPayInfo.setProductName(productName);
			mQihooPayInfo.setProductId(productId);
			mQihooPayInfo.setNotifyUri(notifyUrl);
			mQihooPayInfo.setAppName(gameName);
			mQihooPayInfo.setAppUserName(playerName);
			mQihooPayInfo.setAppUserId(playerId);
			mQihooPayInfo.setAppExt1(extraInfo);
			mQihooPayInfo.setAppOrderId(orderId);
		}

		return mQihooPayInfo;

	}

	@Override
	public boolean isEnabled() {
		boolean result = false;

		try {
			// initialize is false, so this only checks that the SDK class can be loaded, without
			// running its static code; any Throwable, such as a missing-class error, leaves the
			// result false.
			Class.forName("com.qihoo.gamecenter.sdk.matrix.Matrix", false, getClass().getClassLoader());
			result = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}

		Logger.debug(TAG, "qihoopay plugin isEnabled = " + result);

		return result;
	}

	final void notifyPay(Object msg, PluginResult.ResultStatus status) {
		if (msg == null || status == null) {
			return;
		}

		Logger.debug(TAG, "qihoopay notifyPay status = " + status + ",message object = " + msg.toString());

		PluginResult result = new PluginResult(status, msg);

		if (null != pluginCallback) {
			pluginCallback.onHandlePluginResult(result);
		}
	}

	@Override
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

		Logger.debug(TAG, "qihoo onWindowFocusChanged hasFocus = " + hasFocus+",mPaySucceeded="+paySucceeded);

		// 关闭activity则回调
		if (hasFocus && paySucceeded) {
			Logger.debug(TAG, "qihoo onWindowFocusChanged callback");

			// 当用户退出activity时，执行回调。
			if (null != pluginCallback) {
				ReportParams repParam = new ReportParams();
				repParam.put("cpparam", orderId);
				notifyPay(repParam, PluginResult.ResultStatus.OK);
				// Clearing the flag stops later focus changes from sending OK again; with no
				// callback the flag stays set.
				paySucceeded = false;
			}
		}
	}

	/**
	 * Created with the plugin and reused by every login, so each successful login resumes doSdkPay
	 * on this instance.
	 */
	private PluginCallback loginListener = new LoginResultHandler(this);

}
