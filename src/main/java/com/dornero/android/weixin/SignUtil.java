/*
 * Signs either a parameter map or a Bundle by copying its entries into a TreeMap, then hashing
 * them in one shared routine, so both kinds of input give the same signature for the same pairs.
 */
package com.dornero.android.weixin;

import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signatures of request parameters and of the rewards broadcast: the MD5, in hex, of the
 * key=value pairs sorted by key and joined by "&".
 */
final class SignUtil {

    private SignUtil() {
    }

    static String signParams(HashMap<String, Object> params) {
        // The TreeMap sorts the keys, so the signature does not depend on the HashMap's iteration
        // order.
        return sign(new TreeMap<String, Object>(params));
    }

    static String signBundle(Bundle bundle) {
        TreeMap<String, Object> values = new TreeMap<String, Object>();
        // Each Bundle value goes in as an Object, so it is written with its own toString.
        for (String key : bundle.keySet()) {
            values.put(key, bundle.get(key));
        }
        return sign(values);
    }

    private static String sign(TreeMap<String, Object> values) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            // For example, {b=2, a=1} becomes "a=1&b=2"; a null value is written as the text
            // "null".
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // "%02x" pads each byte to two digits, so the result is always 32 lowercase hex
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
