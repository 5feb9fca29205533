package com.dornero.android.payment.alipay;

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
        		byte[] encodedKey = Base64Util.decode(privateKey);
        		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(encodedKey);
        		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        		PrivateKey key = keyFactory.generatePrivate(keySpec);
        		
        		Signature signature = Signature.getInstance(SIGN_ALGORITHM);
        		signature.initSign(key);
        	    signature.update(content.getBytes("utf-8"));
        	    
        	    result = Base64Util.encode(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
        }
 
        return result;
    } 
 
 
    public static boolean verify(String data, String signature, String publicKey) {
        boolean result = false;
        try {
        		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        		byte[] encodedKey = Base64Util.decode(publicKey);
	        	PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
	        	
	        	Signature sign = Signature.getInstance(SIGN_ALGORITHM);
	        	sign.initVerify(key);
	        	sign.update(data.getBytes("utf-8"));
	        	
	        	result = sign.verify(Base64Util.decode(signature));
        } catch (Exception e) {
            e.printStackTrace();
        }
 
        return result;
    }
    
}
