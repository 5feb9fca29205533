package com.dornero.android.payment.alipay;

/**
 * The merchant's Alipay keys, indexed by the company the server gives (payment/get_partner): partner
 * id, seller account, the merchant's RSA private key (PKCS#8, Base64) and Alipay's RSA public key
 * (X.509, Base64). They ship empty; the game puts in its own.
 */
final class PartnerKeys {
	/**
	 * All four arrays share length and order: one index is one company's set.
	 */
	static String[] PARTNERS = {""};
	static String[] SELLERS = {""};
	static String[] RSA_PRIVATE_KEYS = {""};
	static String[] PUBLIC_KEYS = {""};
}
