/*
 * Logging stub: d takes a tag and a message and discards both.
 */
package com.galratix.games.android.dxp.common.util;

/**
 * ログ出力用クラス（出力は行わない）
 */
public final class Log {
    private Log() {
    }

    public static void d(String tag, String message) {
    }
}
