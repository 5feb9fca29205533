/*
 * Alipay payment plugin. pay() picks a company index, cached for up to a week or fetched in the
 * background, then posts an AlipayPayRunnable. That runnable uses getOrderInfo and sign to build
 * the signed request, whose result AlipayMessageHandler reports to payCallback. company selects
 * matching entries in the PartnerKeys partner, seller and key arrays.
 */
package com.dornero.android.payment.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;

import com.dsstate.track.DsStateAPI;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.internal.NetworkHelper;
import com.s1.lib.internal.ResourceLoader;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.interfaces.AbstractPaymentPlugin;

import java.util.HashMap;

import org.json.JSONObject;

public class AlipayPlugin extends AbstractPaymentPlugin {
	/**
	 * Index into the PartnerKeys arrays; it falls back to 0 when the cached config cannot be read.
	 */
	int company = 0;

	/**
	 * Bound to the main looper at construction, so payment results are handled on the UI thread.
	 */
	Handler handler = new AlipayMessageHandler(this, Looper.getMainLooper());

	PluginCallback payCallback;

	private static final String TAG = "AlipayPlugin";

	private ResourceLoader resources;

	/**
	 * Signs with the RSA private key at index company; the signType argument is not read.
	 */
	String sign(String signType, String content) {
		return RsaSigner.sign(content, PartnerKeys.RSA_PRIVATE_KEYS[company]);
	}

	String getSignType() {
		return "sign_type=\"RSA\"";
	}

	String getOrderInfo(HashMap<String, Object> map) {
		String orderId = (String) map.get("order.id");
		// IDs starting with "DD" are kept; any other ID, such as "12345", becomes "pk_12345".
		String outTradeNo = orderId.startsWith("DD") ? orderId : "pk_" + orderId;
		String subject = (String) map.get("name");
		String body = (String) map.get("desc");
		// These casts require price to be a Float and isVipProduct a non-null Boolean.
		float price = (Float) map.get("price");

		String notifyUrl;
		if ((Boolean) map.get("isVipProduct")) {
			notifyUrl = AppConfig.SERVER_URL.replace("https", "http").replace(":443", "") + "vip_alipay_callback";
		} else {
			notifyUrl = AppConfig.SERVER_URL.replace("https", "http").replace(":443", "") + "alipay_client_callback";
		}
		if (AppConfig.DEBUG) {
			Log.i(TAG, "alipay callback url=" + notifyUrl);
		}

		// Fields are quoted and joined with "&" in a fixed order; the price prints as a float, for
		// example 6.0 gives "6.0".
		String orderInfo = "partner=\"" + PartnerKeys.PARTNERS[company] + "\"";
		orderInfo += "&";
		orderInfo += "seller=\"" + PartnerKeys.SELLERS[company] + "\"";
		orderInfo += "&";
		orderInfo += "out_trade_no=\"" + outTradeNo + "\"";
		orderInfo += "&";
		orderInfo += "subject=\"" + subject + "\"";
		orderInfo += "&";
		orderInfo += "body=\"" + body + "\"";
		orderInfo += "&";
		orderInfo += "total_fee=\"" + price + "\"";
		orderInfo += "&";
		orderInfo += "notify_url=\"" + notifyUrl + "\"";
		return orderInfo;
	}

	@Override
	public void pay(HashMap<String, Object> params, PluginCallback payCallback) {
		DsStateAPI.onActionReportEvent(160044);
		this.payCallback = payCallback;
		Activity activity = (Activity) params.get("context");

		SharedPreferences sharedPreferences = AppContextProvider.getInstance().getContext()
				.getSharedPreferences("s_company_mini_config", Context.MODE_PRIVATE);

		// A missing time defaults to now, so a stored company with no time counts as fresh.
		String configStr = sharedPreferences.getString("company", null);
		long oldTime = sharedPreferences.getLong("time", System.currentTimeMillis());
		long curTime = System.currentTimeMillis();

		// 时间超过一周后需要重新获取company
		if (configStr != null && curTime - oldTime <= DateUtils.WEEK_IN_MILLIS) {
			try {
				JSONObject json = new JSONObject(configStr);
				// A missing "result" object throws inside the try, which resets company to 0.
				this.company = json.optJSONObject("result")
						.optInt("company");
			} catch (Exception e) {
				this.company = 0;
				e.printStackTrace();
			}
			processPay(activity, params);
		} else {
			// Stale or absent config: the fetcher gets the preferences, activity and params, to
			// refetch the company before payment.
			NetworkHelper.getExecutor().execute(new AlipayCompanyFetcher(this, sharedPreferences, activity, params));
		}
	}

	void processPay(Activity activity, HashMap<String, Object> params) {
		// Posting runs the order work on the main thread, whichever thread called pay.
		handler.post(new AlipayPayRunnable(this, activity, params));
	}

	@Override
	protected void onInitialize(Context context) {
		// Loads string resources from skynet/payment/values.xml; getString needs this to have run
		// first.
		resources = new ResourceLoader(context);
		resources.addResources("skynet/payment", "string", new String[]{"values.xml"});
		resources.load();
	}

	public String getString(String name) {
		return resources.getString(name);
	}

	@Override
	public boolean isEnabled() {
		boolean isEnabled = false;
		try {
			Class.forName("com.alipay.android.app.pay.PayTask", false, getClass().getClassLoader());
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				Class.forName("com.alipay.android.app.IAlixPay");
				isEnabled = true;
			} catch (Throwable e2) {
				e2.printStackTrace();
			}
		}
		return isEnabled;
	}
}
