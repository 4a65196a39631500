/*
 * Computes an HMAC over a string and returns it Base64-encoded; OAuthGenerator signs requests
 * through hmacSha1. getInstance hands out one lazily created shared instance.
 */
package com.galratix.games.android.dxp.common.util;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HashGenerator {

    public interface Algorithm {
        public static final String HMACSHA1 = "HmacSHA1";
    }

    public interface Encoding {
        public static final String UTF8 = "UTF-8";
    }

    // Instance

    protected static HashGenerator sInstance;

    // Constructor
    protected HashGenerator() {

    }

    // Getter

    public static HashGenerator getInstance() {
        if (sInstance == null) {
            sInstance = new HashGenerator();
        }

        return sInstance;
    }

    // Generator

    public String hmacSha1(String baseString, String key) {
        return generate(Algorithm.HMACSHA1, baseString, key);
    }

    protected String generate(String algorithm, String baseString, String key) {
        Mac mac = null;
        try {
            mac = Mac.getInstance(algorithm);
            // The key is UTF-8 encoded. Any exception from lookup, key encoding or init is
            // swallowed, and only a failed Mac.getInstance leaves mac null.
            SecretKeySpec secret = new SecretKeySpec(key.getBytes(Encoding.UTF8), mac.getAlgorithm());
            mac.init(secret);
        } catch (Exception e) {

        }

        // NO_WRAP keeps the output on one line with no trailing newline, so it fits in a header
        // value. Returns null when no Mac could be obtained.
        return mac == null ? null : Base64.encodeToString(mac.doFinal(baseString.getBytes()), Base64.NO_WRAP);
    }
}
