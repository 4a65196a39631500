/*
 * Builds an OAuth 1.0 HMAC-SHA1 Authorization header value. generate gathers the protocol
 * parameters and merges them with the request's parameters in key order to form the signature base
 * string. It signs that string through HashGenerator, then emits only the oauth_* entries plus the
 * signature. The two-legged form omits the token, and the three-legged form adds the token and
 * signs with its secret.
 */
package com.galratix.games.android.dxp.common.util;

import java.security.SecureRandom;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class OAuthGenerator {

    public interface Type {
        public final static int TwoLegged = 2;
        public final static int ThreeLegged = 3;
    }

    // Instance

    protected static OAuthGenerator sInstance;

    private static final SecureRandom sRandom = new SecureRandom();

    // Constructor

    protected OAuthGenerator() {

    }

    // Getter

    public static OAuthGenerator getInstance() {
        if (sInstance == null) {
            sInstance = new OAuthGenerator();
        }

        return sInstance;
    }

    // Generator

    public String twoLegged(String consumerKey, String consumerSecret, String url, String method, SortedMap<String, String> params) {
        // The token and secret passed here are placeholders; generate uses them only for the
        // three-legged type.
        return generate(Type.TwoLegged, consumerKey, consumerSecret, "", "", url, method, params);
    }

    public String threeLegged(String consumerKey, String consumerSecret, String oauthToken, String oauthTokenSecret, String url, String method,
            SortedMap<String, String> params) {
        return generate(Type.ThreeLegged, consumerKey, consumerSecret, oauthToken, oauthTokenSecret, url, method, params);
    }

    protected String generate(int type, String consumerKey, String consumerSecret, String oauthToken, String oauthTokenSecret, String urlStr, String method, SortedMap<String, String> queryParams) {
        SortedMap<String, String> oauthParams = new TreeMap<String, String>();
        oauthParams.put("oauth_consumer_key", consumerKey);
        oauthParams.put("oauth_signature_method", "HMAC-SHA1");
        oauthParams.put("oauth_timestamp", String.valueOf(getUnixTime()));
        oauthParams.put("oauth_nonce", getNonce());
        oauthParams.put("oauth_version", "1.0");
        if (type == Type.ThreeLegged) {
            oauthParams.put("oauth_token", oauthToken);
        }

        SortedMap<String, String> params = new TreeMap<String, String>();
        params.putAll(oauthParams);
        // Query parameters go in last, so one named like an oauth_* key replaces it in the signed
        // set, while the header still carries the original value.
        params.putAll(queryParams);

        // Pairs come out in key order because params is a TreeMap; how they are joined and encoded
        // is left to URLHelper.joinParam.
        String paramStr = URLHelper.joinParam(params);

        // Method, encoded URL and encoded parameter string are joined by '&'. The method is used
        // as given, with no upper-casing.
        String baseString = String.format("%s&%s&%s", method, URLHelper.encode(urlStr), URLHelper.encode(paramStr));

        // The signing key is the encoded consumer secret, then '&', then the encoded token secret
        // for three-legged requests. Two-legged keys end at the '&'.
        String key = String.format("%s&%s", URLHelper.encode(consumerSecret), type == Type.ThreeLegged ? URLHelper.encode(oauthTokenSecret) : "");

        String signature = getSignature(baseString, key);

        // Added only after signing, so the signature never enters its own base string.
        oauthParams.put("oauth_signature", signature);

        String header = "";
        for (Map.Entry<String, String> param : oauthParams.entrySet()) {
            header += String.format(",%s=\"%s\"", param.getKey(), URLHelper.encode(param.getValue()));
        }
        // Drops the leading comma; with six entries always present, the string is never empty
        // here.
        header = header.substring(1);

        return String.format("OAuth %s", header);
    }

    protected String getSignature(String baseString, String key) {
        return HashGenerator.getInstance().hmacSha1(baseString, key);
    }

    // Getter

    protected int getUnixTime() {
        // Whole seconds since the epoch, truncated to int.
        return (int) (System.currentTimeMillis() / 1000L);
    }

    protected String getNonce() {
        // The nonce is the decimal text of a SecureRandom double in [0,1), so it always begins
        // with "0.".
        return String.valueOf(sRandom.nextDouble());
    }
}
