package com.galratix.games.android.dxp.common.util;

/**
 * 共通ユーティリティークラス.
 */
public class DmmCommonUtil {

    /**
     * 文字列が null もしくは空文字かどうかを判断する。
     *
     * @param value 文字列
     * @return null もしくは空文字の場合は true
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
