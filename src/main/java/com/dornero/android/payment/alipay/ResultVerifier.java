/*
 * Checks the signature on a payment response string. It takes the quoted "result" field, splits it
 * into the signed text and its sign parameters, and checks that text against the public key at the
 * given index. Any parsing or key failure is reported as STATUS_ERROR, not as an invalid
 * signature.
 */
package com.dornero.android.payment.alipay;

import org.json.JSONObject;

public final class ResultVerifier{
	public static final int STATUS_ERROR                       = 0;
	public static final int STATUS_INVALID_SIGN                = 1;
	public static final int STATUS_VALID_SIGN                  = 2;
	
	String response;
	
	public ResultVerifier(String response){
		this.response = response;
	}

	/**
	 * 校验支付结果中的签名
	 * @return STATUS_VALID_SIGN 验签通过
	 */
	final int checkSignature(int idx){
		try {
			JSONObject result = PayResponseUtil.parse(response, ";");
			String sub = result.getString("result");
			// Drops the first and last character, which are the quotes around the value; for
			// example "a=1&sign_type=..." wrapped in quotes becomes a=1&sign_type=....
			sub = sub.substring(1, sub.length()-1);
			// The signed data is everything before "&sign_type=". If that marker is missing,
			// indexOf gives -1, substring throws, and the method returns STATUS_ERROR.
			String data = sub.substring(0, sub.indexOf("&sign_type="));
			
			JSONObject params = PayResponseUtil.parse(sub, "&");
			String signType = params.getString("sign_type").replace("\"", "");
			String signature = params.getString("sign").replace("\"", "");
			
			// Only RSA is accepted. Any other sign type counts as an invalid signature, not an
			// error.
			if(!signType.equalsIgnoreCase("RSA")){
				return STATUS_INVALID_SIGN;
			}
			if(!RsaSigner.verify(data, signature, PartnerKeys.PUBLIC_KEYS[idx])){
				return STATUS_INVALID_SIGN;
			}
			
			return STATUS_VALID_SIGN;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on any exception, including an idx outside PartnerKeys.PUBLIC_KEYS.
		return STATUS_ERROR;
	}
}
