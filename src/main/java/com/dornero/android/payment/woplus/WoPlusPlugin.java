/*
 * Runs a payment through the Unicom Wo open-channel SMS activity using one shared instance. pay
 * registers an SMS send receiver and builds extras with shortened titles, a new order id from
 * createId and an MD5 signature over the same fields. It then stores the callback and starts the
 * activity for result. isTransactionSuccess later reads resultCode, attaches the order id on
 * success or toasts the error text on failure, and unregisters the receiver. orderId is shared
 * between the two calls, so a result must be checked before the next pay replaces it.
 */
package com.dornero.android.payment.woplus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.dsstate.track.DsStateAPI;
import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.s1.lib.plugin.interfaces.PluginApiInterface;
import com.s1.lib.util.Logger;
import com.unicom.woopenchannelsmspayment.UnicomWoOpenPaymentMainActivity;
import com.unicom.woopenchannelsmspayment.utiltools.MD5;
import com.unicom.woopenchannelsmspayment.utiltools.ResourceTool;

import java.util.HashMap;

/**
 * 联通wo+支付
 */
public class WoPlusPlugin extends AbstractPaymentPlugin {

	/**
	 * A zero-length array used only as the monitor for creating the instance.
	 */
	private static byte[] LOCK = new byte[0];

	private static WoPlusPlugin instance = null;

	private WoPlusPlugin() {
	}

	public static WoPlusPlugin getInstance() {
		// Checked again inside the lock, so two threads that both pass the first check still
		// create only one instance.
		if (instance == null)
			synchronized (LOCK) {
				if (instance == null)
					instance = new WoPlusPlugin();
			}
		return instance;
	}

	/**
	 * Set by each pay and read back by isTransactionSuccess as cp_trade_id.
	 */
	private String orderId = "";
	private String TAG = "WoPlusPlugin";

	@Override
	protected void onInitialize(Context context) {
	}

	private String companyName = "示例企业";

	@Override
	public void pay(HashMap<String, Object> payParams, PluginCallback cb) {

		DsStateAPI.onActionReportEvent(160140);

		registerSmsReceiver();
		Activity context = (Activity) payParams.get("context");

		String name = (String) payParams.get("name");
		String tel = (String) payParams.get("tel");
		float price = ((Number) payParams.get("price")).floatValue();

		// Titles are cut to a weight of 12, where a character with a nonzero high byte (such as
		// most CJK characters) weighs 2 and others weigh 1.
		final int TITLE_LENGTH = 12;
		String game_name = (String) payParams.get("game.name");
		String appName = truncateTitle(game_name, TITLE_LENGTH);
		String pro_name = truncateTitle(name, TITLE_LENGTH);
		orderId = PluginApiInterface.createId(16);
		String channelId = AppContextProvider.getInstance().getConfigValue("woplus_channel");
		Intent intent = new Intent(context, UnicomWoOpenPaymentMainActivity.class);
		Bundle extras = new Bundle();
		extras.putString("appName", appName);
		extras.putString("appType", "1");
		extras.putString("productName", pro_name);
		// money uses the float's string form, so 6.0f gives "6.0"; the signature below
		// concatenates price the same way, so the two match.
		extras.putString("money", price + "");
		extras.putString("company", companyName);
		extras.putString("channelId", channelId);
		extras.putString("spProductType", "1");//如果是txcode订单则为2、如果是流量池订单则为3、如果是默认都不是则为1  
		extras.putString("chlOrderId", orderId);
		extras.putString("developerServicePhone", tel);
		// Logged before the sign extra is added, so the signature is not in this log line.
		Logger.info(TAG, extras.toString());
		// The signature input is appName, appType, productName, money, company, channelId,
		// spProductType, chlOrderId and developerServicePhone in that order, followed by a fixed
		// key. The order and the literal "1" values must stay in step with the extras above.
		extras.putString("sign", MD5.MD5Encode(appName +
				"1" +
				pro_name +
				price +
				companyName +
				channelId +
				"1" +
				orderId +
				tel +
				"YOUR_WOPLUS_SIGN_KEY"));
		intent.putExtras(extras);
		resultCallback = cb;
		context.startActivityForResult(intent, ResourceTool.SDK_DATA_REQ);
	}

	/**
	 * 按照一个汉字两个字节 截取字符窜
	 *
	 * @param text      传入的字符串
	 * @param maxLength 需要截取的位数
	 * @return 返回截取的字符串
	 */
	private static String truncateTitle(String text, int maxLength) {
		String result = null;
		try {
			// The "Unicode" charset writes a two-byte big-endian byte-order mark and then two
			// bytes per UTF-16 unit, so scanning starts at index 2 and each even index is a high
			// byte.
			byte[] bytes = text.getBytes("Unicode");

			int count = 0;
			int index = 2;

			// Odd (low) bytes always add 1 and even (high) bytes add 1 only when nonzero, so "A"
			// (00 41) weighs 1 and a character encoded 4E 2D weighs 2. The loop stops at the first
			// byte reached after the count hits maxLength.
			while (index < bytes.length) {

				if (count < maxLength) {
					if (index % 2 == 1) {
						count++;
					} else {
						if (bytes[index] != 0) {
							count++;
						}
					}
				} else {
					break;
				}

				index++;
			}

			// An odd index means the last counted byte was a high byte, and one more step keeps
			// that character whole. Example with 11 ASCII letters, then one CJK character, and max
			// 12: the CJK high byte brings the count to 12 and index to 25, the loop breaks, and
			// index 26 keeps the CJK character, for a weight of 13.
			if (index % 2 == 1) {
				index++;

			}

			// The decode includes the byte-order mark so the charset reads the byte order back. A
			// null text throws inside the try, so the method returns null.
			result = new String(bytes, 0, index, "Unicode");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean isTransactionSuccess(int requestCode, int resultCode,
										Intent intent) {
		boolean success = true;

		intent.putExtra("sms_code", smsCode);
		// A missing resultCode defaults to 1, so only an explicit 0 is success.
		if (intent.getIntExtra("resultCode", 1) == 0) {
			// 支付成功
			DsStateAPI.onActionReportEvent(160144);

			// On success, the order id from the last pay is attached to the intent as
			// order_extras.
			Bundle bundle = new Bundle();
			bundle.putString("cp_trade_id", orderId);
			intent.putExtra("order_extras", bundle);

		} else {
			// The failure text, when present, is shown as a short toast on the app context.
			String resultStr = intent.getStringExtra("resultStr");
			if (resultStr != null)
				Toast.makeText(AppContextProvider.getInstance().getContext(), resultStr,
						Toast.LENGTH_SHORT).show();
			DsStateAPI.onActionReportEvent(160145);
			success = false;
		}

		unregisterSmsReceiver();

		return success;
	}

	/*
     * 注册短信发送通知
     */
	private BroadcastReceiver smsReceiver;

	private void registerSmsReceiver() {
		if (smsReceiver == null) {
			// The receiver object is created once and reused, and each pay adds a registration on
			// the application context that isTransactionSuccess removes.
			smsReceiver = new SmsSendReceiver(this);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("lab.sodino.sms.send");
		getApplicationContext().registerReceiver(smsReceiver, filter);
	}

	/**
	 * Package-visible and starts at 888; it is copied to the result intent as sms_code.
	 */
	int smsCode = 888;

	private void unregisterSmsReceiver() {
		if (smsReceiver != null) {
			// unregister动态注册的广播
			try {
				// Exceptions are swallowed, for example when the receiver is no longer registered.
				getApplicationContext().unregisterReceiver(smsReceiver);
			} catch (Exception e) {
			}
			smsReceiver = null;
		}

		// 888 means no send result was reported
		if (888 == smsCode) {
			DsStateAPI.onActionReportEvent(160143);
		}
	}

	@Override
	public String getPayChannelId() {
		// Same config key that pay sends as channelId.
		return AppContextProvider.getInstance().getConfigValue("woplus_channel");
	}

	@Override
	public boolean isEnabled() {

		try {
			// Probes for the SDK class without initializing it; if the class is not found, the
			// result is false.
			Class.forName("com.unicom.woopenchannelsmspayment.UnicomWoOpenPayment", false, getClass().getClassLoader());
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
