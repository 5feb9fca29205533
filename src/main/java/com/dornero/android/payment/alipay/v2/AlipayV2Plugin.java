/*
 * Pays through the Alipay SDK's PayTask. pay picks the seller index company, either from a
 * preferences cache younger than a week or by fetching it on a background thread through
 * ConfigFetchTask. processPay then builds a quoted key=value order string, signs it with the
 * private key for that index and starts PayRunnable on a new thread. PayRunnable posts the SDK
 * result to resultHandler, which reports success, cancel or error through the callback stored by
 * pay. company and accountExists are static, so all instances share them, and each pay call
 * overwrites callback.
 */
package com.dornero.android.payment.alipay.v2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.dornero.android.payment.alipay.RsaSigner;
import com.dsstate.track.DsStateAPI;
import com.s1.lib.config.AppConfig;
import com.s1.lib.util.Logger;
import com.s1.lib.utils.DeviceUtils;
import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.internal.NetworkHelper;
import com.s1.lib.internal.ResourceLoader;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.ResultStatus;
import com.s1.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.s1.lib.plugin.leisure.interfaces.OnAppInitListener;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public class AlipayV2Plugin extends AbstractPaymentPlugin implements OnAppInitListener {
	private static final String TAG = "AlipayV2Plugin";

    /**
     * Index into PayKeys.PARTNERS, SELLER_IDS and PRIVATE_KEYS. pay writes it from the cache, or
     * ConfigFetchTask writes it from its worker thread. It must be set before processPay runs.
     */
    public static int company = 0;
    
    /**
     * Set by pay and read later by processPay, doCallBack and PayResultHandler, so only the most
     * recent pay call receives results.
     */
    PluginCallback callback;
    
    
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that builds the plugin. That thread needs a Looper, and payment results are handled on it.
     */
    Handler resultHandler = new PayResultHandler(this);
    
    private ResourceLoader resourceLoader;
	
    /**
     * Cached result of PayTask.checkAccountIfExist, refreshed by onAppInit and read by
     * isUpPriority.
     */
    private static boolean accountExists = false;
	
	/**
	 * Message code that PayRunnable sets and PayResultHandler switches on.
	 */
	static final int WHAT_PAY_RESULT = 1;
	
	private String getOrderInfo(HashMap<String, Object> payParams){
    	String orderId = (String)payParams.get("order.id");
        // Ids without the "DD" prefix get "pk_" in front, e.g. "1234" becomes "pk_1234" while
        // "DD99" is kept.
        if (!orderId.startsWith("DD")) {
            orderId = "pk_" + orderId;
        }
        
    	String subject = (String)payParams.get("name");
		String body = (String)payParams.get("desc");
		// "price" must be a Float in the map; any other type throws ClassCastException, which
		// processPay's outer catch turns into an ERROR callback.
		float totalFee = (Float)payParams.get("price");
		
		String callbackUrl = AppConfig.SERVER_URL;
		// Every "https" becomes "http" and any ":443" is removed. The path is appended directly
		// with no separator, so SERVER_URL must already end with a slash.
		callbackUrl = callbackUrl.replace("https", "http");
		callbackUrl = callbackUrl.replace(":443", "");
		callbackUrl += "ali_min_callback";
		
        if (AppConfig.DEBUG) {
            Log.i("AlipayPlugin", "alipay callback url=" + callbackUrl);
        }
        
        StringBuilder orderInfoBuilder = new StringBuilder();
        // Each value is inserted as given inside double quotes, joined by "&". The signature
        // covers this exact text, so field order and formatting must not change between signing
        // and sending.
        orderInfoBuilder.append("partner=\"").append(PayKeys.PARTNERS[company]).append("\"");
        orderInfoBuilder.append("&");
        orderInfoBuilder.append("seller_id=\"").append(PayKeys.SELLER_IDS[company]).append("\"");
        orderInfoBuilder.append("&");
        orderInfoBuilder.append("out_trade_no=\"").append(orderId).append("\"");
        orderInfoBuilder.append("&");
        orderInfoBuilder.append("subject=\"").append(subject).append("\"");
        orderInfoBuilder.append("&");
        orderInfoBuilder.append("body=\"").append(body).append("\"");
        orderInfoBuilder.append("&");
        // Float formatting always has a decimal part, e.g. 6f becomes 6.0.
        orderInfoBuilder.append("total_fee=\"").append(totalFee).append("\"");
        orderInfoBuilder.append("&");
        orderInfoBuilder.append("notify_url=\"").append(callbackUrl).append("\"");
        orderInfoBuilder.append("&service=\"mobile.securitypay.pay\"");
        orderInfoBuilder.append("&payment_type=\"1\"");
        orderInfoBuilder.append("&_input_charset=\"utf-8\"");
        orderInfoBuilder.append("&it_b_pay=\"30m\"");
        
        String orderInfo = orderInfoBuilder.toString();
        Logger.debug(TAG, "===>orderinfo=" + orderInfo);
        return orderInfo;
    }
	
	/**
	 * Rejects a negative index or empty inputs without calling RsaSigner. The signature is
	 * URL-decoded first, reversing the encoding processPay applies.
	 */
	static boolean verify(int i, String sign, String orderInfo) {
		if (i >= 0 && !TextUtils.isEmpty(sign) && !TextUtils.isEmpty(orderInfo)) {
			Logger.debug(TAG, "verify start if...");
			boolean result = RsaSigner.verify(orderInfo, URLDecoder.decode(sign), PayKeys.PUBLIC_KEYS[i]);
			Logger.debug(TAG, "===>verify:" + result);
			return result;
		} else {
			Logger.debug(TAG, "verify start else...");
			return false;
		}
	}
	
	@Override
	public void pay(HashMap<String, Object> payParams, final PluginCallback callback) {
		DsStateAPI.onActionReportEvent(160130);
		
		Logger.debug(TAG, "===>alipay_mini pay!!!");
		
		final Activity act = (Activity)payParams.get("context");
		this.callback = callback;
		
		// Config cache shared with ConfigFetchTask: "company" holds the raw server JSON and "time"
		// holds when it was saved.
		SharedPreferences preferences = AppContextProvider.getInstance().getContext()
				.getSharedPreferences("s_company_mini_config", Context.MODE_PRIVATE);
		final String oldConfig = preferences.getString("company", null);
		// A missing "time" defaults to now, so its age computes as 0 and only the missing
		// "company" entry can force a fetch.
		long lastUpdateTimestamp = preferences.getLong("time", System.currentTimeMillis());
		long now = System.currentTimeMillis();
		// Refetches when nothing is cached or the cache is over a week old. In both paths
		// processPay runs later, either here or on the fetch thread.
		if(null == oldConfig || now - lastUpdateTimestamp > DateUtils.WEEK_IN_MILLIS){
			NetworkHelper.getExecutor().execute(new ConfigFetchTask(this,preferences,act,payParams));
		}else{
			try{
				// company is read from the "result" object and defaults to 0 when absent. A
				// missing "result" makes result null, and the catch also falls back to 0.
				JSONObject result = new JSONObject(oldConfig).optJSONObject("result");
				company = result.optInt("company");
			}catch(Exception e){
				company = 0;
				e.printStackTrace();
			}
			
			processPay(act,payParams);
		}
	}
	
	/**
	 * Must run after company is set, because getOrderInfo and sign both index the key arrays with
	 * it.
	 */
	final void processPay(Activity act,HashMap<String, Object> payParams){		
		try {
			Logger.debug(TAG, "company :" + company);
			String orderInfo = getOrderInfo(payParams);
			String sign;
			try {
				// 仅需对sign 做URL编码
				sign = URLEncoder.encode(sign(getSignType(), orderInfo), "UTF-8");
			} catch (Exception e) {
				// sign returns null on empty input or signing failure, and URLEncoder.encode then
				// throws NullPointerException. Every sign failure therefore ends up here as a
				// "sign error" result.
				if (callback != null) {
					DsStateAPI.onActionReportEvent(160132);
					PluginResult result = new PluginResult(ResultStatus.ERROR,
							"sign error");
					callback.onHandlePluginResult(result);
				}
				return;
			}
			
			// The result looks like orderInfo&sign="..."&sign_type="RSA". Only orderInfo is
			// signed, which is why ResultVerifier cuts the response at "&sign_type=".
			final String payInfo = orderInfo + "&sign=\"" + sign
					+ "\"&" + getSignType();

			Logger.debug(TAG, "===>beforeOrderinfo:" + payInfo);

			// The SDK call runs off this thread, and its outcome comes back only through
			// resultHandler.
			Runnable payRunnable = new PayRunnable(this,act,payInfo);
			
			// 在子线程中发起支付
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception e) {
			// Catches failures in getOrderInfo, such as a missing or wrongly typed parameter, and
			// reports them as ERROR with the exception text.
			e.printStackTrace();
			if (callback != null) {
				callback.onHandlePluginResult(new PluginResult(ResultStatus.ERROR, e.toString()));
			}
		}
	}

	@Override
	protected void onInitialize(Context applicationContext) {
		// getString depends on this loader, so onInitialize must run before any string lookup.
		resourceLoader = new ResourceLoader(applicationContext);
		resourceLoader.addResources("skynet/payment", "string", new String[]{"values.xml"});
		resourceLoader.load();
	}
	
	public String getString(String key) {
		return !TextUtils.isEmpty(key) ? resourceLoader.getString(key) : null;
	}
	
	/**
	 * Builds a ten-digit MMddHHmmss timestamp plus a random int and keeps the first 15 characters.
	 * For example, "0312154501" + "987654321" gives "031215450198765". The int may be negative, so
	 * a minus sign can appear.
	 */
	public static String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String outTradeNo = format.format(date);

		Random random = new Random();
		outTradeNo = outTradeNo + random.nextInt();
		outTradeNo = outTradeNo.substring(0, 15);
		return outTradeNo;
	}
	
	/**
	 * signType is only checked for being non-empty; the algorithm is always RsaSigner's, using the
	 * private key at index company.
	 */
	public String sign(String signType, String content) {
		return !TextUtils.isEmpty(signType) && !TextUtils.isEmpty(content) ? 
				RsaSigner.sign(content, PayKeys.PRIVATE_KEYS[company]) : null;
	}

	public String getSignType() {
		// Must stay "RSA", because ResultVerifier accepts no other sign type.
		return "sign_type=\"RSA\"";
	}
	
	@Override
	public boolean isEnabled() {
		boolean enabled = false;
		
		try {
			// Passing initialize=false only checks that the SDK class can be loaded, without
			// running its static initializers. Catching Throwable makes linkage errors count as
			// disabled.
			Class.forName("com.alipay.sdk.app.PayTask",
					false, this.getClass().getClassLoader());
			enabled = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		Logger.debug(TAG, "===>aliminipay isEnabled = " + enabled);
		return enabled;
	}

	@Override
	public boolean isUpPriority() {
		Activity activity = AppContextProvider.getInstance().getCurrentActivity();
		
		// Only a false flag triggers a new account check, so a true result stays cached while a
		// false one is rechecked on every call.
		if (!AlipayV2Plugin.accountExists) {
			this.onAppInit(activity);
		}
		
		String upPriorityStr = AppContextProvider.getInstance().getConfigValue(
				"ali_v2_up_priority");
		Logger.debug(TAG, "isUpPriority` isAccountExist:"+AlipayV2Plugin.accountExists);
		// All three must hold: the config flag is "true", an account exists, and the network is
		// available.
		return upPriorityStr.equalsIgnoreCase("true")
				&& AlipayV2Plugin.accountExists && DeviceUtils.isNetworkAvailable(activity);
	}

	@Override
	public void onAppInit(Activity activity) {
		Logger.debug(TAG, "===>aliminipay onAppInit");
		// Reset first so that if checkAccountIfExist throws, the flag stays false instead of
		// keeping an old true.
		AlipayV2Plugin.accountExists = false;
		AlipayV2Plugin.accountExists = new PayTask(activity).checkAccountIfExist();
		Logger.debug(TAG,"===>aliminipay onAppInit checkAccountIsExist = " + AlipayV2Plugin.accountExists);
	}
	
	final void doCallBack(ResultStatus resultStatus, String resultStatusCode) {		
		// A null or empty status code sends no callback. This happens, for example, when the SDK
		// returned an empty result string.
		if (callback != null && !TextUtils.isEmpty(resultStatusCode)) {
			PluginResult result = new PluginResult(resultStatus,
					"resultStatus: " + resultStatusCode + " or sign error");
			callback.onHandlePluginResult(result);
		}
	}
}
