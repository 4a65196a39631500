package com.galratix.games.android.dxp.common.connection;

/**
 * DXP Libraryで通信を行う際のリスナー
 *
 */
public interface ApiListener {
    /**
     * 通信完了時に呼ばれるコールバック
     *
     * @param json String JSONデータ（通信時エラーの場合はブランク）
     */
    void onComplete(String json);
}
