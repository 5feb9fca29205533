package com.dornero.android.payment.alipay;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayResponseUtil {

	/**
	 * The key=value pairs of the text, split at the separator. A value is all after the first '='
	 * (a Base64 signature ends in '='), as it stands: braces and quotes are the caller's to strip.
	 */
	public static JSONObject parse(String text, String separator) throws JSONException {
		JSONObject pairs = new JSONObject();
		// separator is a regular expression, as String.split takes it: ";" and "&" work as is.
		for (String pair : text.split(separator)) {
			// "a=b=c" gives a with the value "b=c".
			int eq = pair.indexOf('=');
			// Skips pieces with no '=' or with an empty key.
			if (eq > 0) {
				pairs.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return pairs;
	}
}
