package com.dornero.android.payment.alipay.v2;

import com.dornero.android.payment.alipay.PayResponseUtil;

import org.json.JSONObject;

/**
 * Alipay's answer resultStatus={..};memo={..};result={..}: the status, the result (the order as
 * Alipay signed it) and whether its signature verifies with the company's public key.
 */
final class PayResult {
	String resultStatus;
	String result;
	boolean verified;

	PayResult(String raw) {
		try {
			JSONObject fields = PayResponseUtil.parse(raw, ";");
			resultStatus = fields.getString("resultStatus");
			// Drops the braces around the value: "{x}" becomes "x".
			resultStatus = resultStatus.substring(1, resultStatus.length() - 1);
			result = fields.getString("result");
			result = result.substring(1, result.length() - 1);
			// sign is quoted inside result, so the quotes are dropped before verifying.
			String sign = PayResponseUtil.parse(result, "&").getString("sign").replace("\"", "");
			// The signed text is result up to "&sign_type=", the part before the signature fields.
			verified = AlipayV2Plugin.verify(AlipayV2Plugin.company, sign,
					result.substring(0, result.indexOf("&sign_type=")));
		} catch (Exception e) {
			// Fields keep what was set before the failure; verified stays false.
			e.printStackTrace();
		}
	}
}
