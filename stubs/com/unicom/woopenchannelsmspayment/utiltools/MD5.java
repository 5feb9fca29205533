/*
 * Stand-in for the China Unicom Wo+ SDK's MD5 helper (com.unicom.woopenchannelsmspayment.utiltools):
 * the lower-case hex MD5 of the text's UTF-8 bytes.
 */
package com.unicom.woopenchannelsmspayment.utiltools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {
    private MD5() {
    }

    public static String MD5Encode(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
