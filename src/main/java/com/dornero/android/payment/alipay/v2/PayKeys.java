package com.dornero.android.payment.alipay.v2;

/**
 * The merchant's Alipay keys, indexed by AlipayV2Plugin.company: partner id, seller id, Alipay's
 * RSA public key (X.509, Base64) and the merchant's RSA private key (PKCS#8, Base64). They ship
 * empty; the game puts in its own.
 */
final class PayKeys {
	/**
	 * One index across all four arrays; here the public key comes before the private one, unlike
	 * PartnerKeys.
	 */
	static String[] PARTNERS = {""};
	static String[] SELLER_IDS = {""};
	static String[] PUBLIC_KEYS = {""};
	static String[] PRIVATE_KEYS = {""};
}
