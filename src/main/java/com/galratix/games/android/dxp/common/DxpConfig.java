/*
 * Holds the library's settings (app ID, environment name, adult flag and sandbox flag) in a lazily
 * created shared instance. Callers write values through the setters and read them back. The
 * environment checks compare the stored name against the Environment constants, and the release
 * checks combine that result with the sandbox flag. A null or unrecognized environment name reads
 * as production.
 */
package com.galratix.games.android.dxp.common;

/**
 * DxpLibrary のコンフィグ設定用の Singleton クラスです。
 *
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class DxpConfig {

    /**
     * 環境定数
     *
     */
    public interface Environment {
        /**
         * 製品環境（=本番環境）
         */
        String PRODUCTION = "";
        /**
         * 開発環境
         */
        String DEVELOP = "develop";
        /**
         * ステージング環境
         */
        String STAGING = "staging";
    }

    /**
     * アプリ固有ID
     */
    private String mAppId = "";
    /**
     * 環境
     */
    private String mEnvironment = "";
    /**
     * 成人向けフラグ
     */
    private boolean mIsAdult = false;
    /**
     * Sandboxかどうか
     */
    private boolean mIsSandbox = false;

    /**
     * インスタンス保持領域
     */
    private static DxpConfig sInstance;

    /**
     * インスタンスを提供します。
     *
     * @return DxpConfig
     */
    public static DxpConfig getInstance() {
        // The first call stores a new instance, and later calls return that same object, so
        // settings made through it are seen by every getInstance caller.
        if (sInstance == null) {
            sInstance = create();
        }
        return sInstance;
    }

    /**
     * インスタンス生成
     *
     * @return DxpConfig
     */
    public static DxpConfig create() {
        // Each call builds a separate instance with default values; only the one that getInstance
        // stores is shared.
        return new DxpConfig();
    }

    /**
     * アプリIDを設定します。
     *
     * @param appId アプリ固有ID
     */
    public void setAppId(String appId) {
        mAppId = appId;
    }

    /**
     * アプリIDを取得します。
     *
     * @return String アプリ固有ID
     */
    public String getAppId() {
        return mAppId;
    }

    /**
     * <p>環境を設定します。</p>
     *
     * <p>省略 もしくは Environment.Production を設定した場合、本番環境を使用します。</p>
     * <p>Environment.Staging を設定した場合、ステージング環境を使用します。</p>
     * <p>Environment.Develop を設定した場合、開発環境サーバーを使用します。</p>
     *
     * @param environment String 環境
     */
    public void setEnvironment(String environment) {
        mEnvironment = environment;
    }

    /**
     * <p>環境を取得します。</p>
     *
     * @return String 環境
     */
    public String getEnvironment() {
        return mEnvironment;
    }

    // True only when the environment counts as production and the sandbox flag is off. For
    // example, staging gives false, and production with sandbox on also gives false.
    public boolean isProductionRelease() {
        return isProduction() && !isSandbox();
    }

    // Same rule as isProductionRelease but for develop: develop with sandbox on gives false.
    public boolean isDevelopRelease() {
        return isDevelop() && !isSandbox();
    }

    public void setIsSandbox(boolean isSandbox) {
        mIsSandbox = isSandbox;
    }

    public boolean isSandbox() {
        return mIsSandbox;
    }

    public boolean isDevelop() {
        return Environment.DEVELOP.equals(getEnvironment());
    }

    public boolean isStaging() {
        return Environment.STAGING.equals(getEnvironment());
    }

    // Production is the fallback, so any environment not equal to DEVELOP or STAGING counts as
    // production, including null or a misspelled name.
    public boolean isProduction() {
        return !isDevelop() && !isStaging();
    }

    /**
     * <p>成人向けモードの状態を設定します。</p>
     *
     * @param isAdult boolean 成人向けモードの状態
     */
    public void setIsAdult(boolean isAdult) {
        mIsAdult = isAdult;
    }

    /**
     * <p>成人向けモードの状態を取得します。</p>
     *
     * @return boolean 成人向けモードの状態
     */
    public boolean isAdult() {
        return mIsAdult;
    }
}
