package com.galratix.games.android.dxp.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.SortedMap;

/**
 * URL 関連のユーティリティークラス.
 */
public class URLHelper {

    /**
     * パラメータを "k1=v1&k2=v2" の形に連結する。キーと値は encode を通し、順序は map の順序のまま。
     *
     * @param params パラメータ
     * @return 連結したクエリ文字列
     */
    public static String joinParam(SortedMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(param.getKey())).append('=').append(encode(param.getValue()));
        }
        return sb.toString();
    }

    /**
     * OAuth 1.0 の署名に使う RFC 3986 のパーセントエンコード。英数字と "-._~" 以外の UTF-8 の各バイトを %XX にする。
     *
     * @param value 文字列
     * @return エンコードした文字列
     */
    public static String encode(String value) {
        try {
            // URLEncoder は空白を "+" にし、"*" を残し、"~" を変換するので、RFC 3986 の形に直す。
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
