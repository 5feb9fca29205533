/*
 * Signs and verifies UTF-8 text with SHA1-with-RSA, taking keys as Base64 text: PKCS#8 for the
 * private key and X.509 for the public key. Both methods catch every exception, so sign returns
 * null and verify returns false on any failure rather than throwing. The same algorithm constant
 * is used on both sides, so a signature from sign verifies with the matching public key.
 */
package com.dornero.android.payment.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public final class RsaSigner {
	
	public static final String SIGN_ALGORITHM = "SHA1WithRSA";

	public static String sign(String content, String privateKey) {
        String result = null;
        try {
        		// DEFAULT decoding ignores line breaks, so a key stored wrapped over several lines
        		// still decodes.
        		byte[] encodedKey = Base64.decode(privateKey, Base64.DEFAULT);
        		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(encodedKey);
        		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        		PrivateKey key = keyFactory.generatePrivate(keySpec);
        		
        		Signature signature = Signature.getInstance(SIGN_ALGORITHM);
        		signature.initSign(key);
        	    signature.update(content.getBytes("utf-8"));
        	    
        	    // NO_WRAP keeps the signature on one line with no newlines, so it can be
        	    // URL-encoded and embedded in the order string by AlipayV2Plugin.
        	    result = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
 
        return result;
    } 
 
 
    public static boolean verify(String data, String signature, String publicKey) {
        boolean result = false;
        try {
        		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        		byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);
	        	PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
	        	
	        	Signature sign = Signature.getInstance(SIGN_ALGORITHM);
	        	sign.initVerify(key);
	        	sign.update(data.getBytes("utf-8"));
	        	
	        	// Malformed Base64 in the signature throws IllegalArgumentException, which is
	        	// caught, so result stays false.
	        	result = sign.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
 
        return result;
    }
    
}
