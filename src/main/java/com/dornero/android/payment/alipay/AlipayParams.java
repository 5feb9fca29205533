/*
 * Holds string names for Alipay request fields such as partner, charset, sign_type and sign. It
 * also holds the "&" separator and the action and platform keys, collected as constants.
 */
package com.dornero.android.payment.alipay;

final class AlipayParams {
	public static final String PARAM_IMSI = "imsi";
	public static final String PARAM_IMEI = "imei";

	public static final String PARAM_VERSION = "version";
	public static final String PARAM_USER_AGENT = "user_agent";
	public static final String PARAM_KEY = "key";
	public static final String PARAM_DEVICE = "device";
	public static final String PARAM_SID = "sid";

	public static final String PARAM_PARTNER = "partner";
	public static final String PARAM_CHARSET = "charset";
	public static final String PARAM_SIGN_TYPE = "sign_type";
	public static final String PARAM_SIGN = "sign";

	public static final String PARAM_URL = "URL";

	public static final String PARAM_SEPARATOR = "&";
	public static final String PARAM_ALIX_PAY = "AlixPay";

	public static final String PARAM_ACTION = "action";
	public static final String PARAM_UPDATE = "update";
	public static final String PARAM_DATA = "data";
	public static final String PARAM_PLATFORM = "platform";
}
