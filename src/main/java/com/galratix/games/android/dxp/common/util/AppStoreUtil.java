/*
 * Helpers for handing off to the store app. They check whether the app is installed, build its
 * launch intent, or open a download page with ACTION_VIEW. The download URL depends on whether the
 * title is adult or general. Callers elsewhere in this package treat NameNotFoundException as the
 * signal that the app is not installed.
 */
package com.galratix.games.android.dxp.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * @brief ストア関連のユーティリティークラス.
 */
public class AppStoreUtil {
    /** 汎用タイトルのダウンロードページ用URL */
    public static final String URL_GAME_STORE_GENERAL = "http://www.appstore-general.example/app/-/appstore/download/";
    /** R18タイトルのダウンロードページ用URL */
    public static final String URL_GAME_STORE_ADULT = "http://www.appstore-adult.example/app/-/appstore/download/";
    /** ストアアプリのTOP画面のスキーム */
    public static final String STORE_OLG_PAGE = "dmmgamestore://netgame";
    /** ストアアプリのパッケージ名 */
    public static final String STORE_APP_NAME = "com.galratix.app.store";

    /**
     * @brief gameストアアプリがインストール済みかどうかをチェックする。
     * @param context コンテキスト
     * @return PackageInfo ストアアプリのPackageInfo
     * @exception NameNotFoundException   見つからなかった場合
     */
    public static PackageInfo getStoreAppPackageInfo(final Context context) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        return getStoreAppPackageInfo(pm);
    }

    /**
     * @brief gameストアアプリのPackageInfoを取得する
     * @param pm パッケージマネージャ
     * @return PackageInfo ストアアプリのPackageInfo
     * @exception NameNotFoundException 見つからなかった場合
     */
    private static PackageInfo getStoreAppPackageInfo(final PackageManager pm) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException when the store package is absent; callers use only that
        // outcome and ignore the returned PackageInfo.
        return pm.getPackageInfo(STORE_APP_NAME, PackageManager.GET_ACTIVITIES);
    }

    /**
     * @brief gameストアアプリのダウンロードページへ遷移する
     * @param context       コンテキスト
     * @param isAdultTitle  成人向けタイトルかどうか
     */
    public static void forwardStoreDownload(final Context context, final boolean isAdultTitle) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The two cases build the same intent and differ only in the download page URL.
        intent.setData(isAdultTitle ? Uri.parse(URL_GAME_STORE_ADULT) : Uri.parse(URL_GAME_STORE_GENERAL));
        context.startActivity(intent);
    }

    /**
     * @brief gameストアTOP画面の起動情報を取得する
     * @param context コンテキスト
     * @return 起動に必要なインテントを返却
     */
    public static Intent getStoreTopLaunchIntent(final Context context) {
        Intent linkStoreTopIntent = null;
        // Returns null instead of throwing when the context or package manager is null, or when
        // getLaunchIntentForPackage finds no launchable store app; callers must check for null
        // before starting it.
        if (context != null) {
            PackageManager manager = context.getPackageManager();
            if (manager != null) {
                linkStoreTopIntent = manager.getLaunchIntentForPackage(STORE_APP_NAME);
            }
        }
        return linkStoreTopIntent;
    }
}
