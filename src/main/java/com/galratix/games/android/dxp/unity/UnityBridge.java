/*
 * Static entry points that Unity scripts call on the Android side. The setters persist one config
 * field each through PersistentData. The offer wall, incentive and banner-info methods reload the
 * saved config, derive the endpoint from environment and sandbox flag through DxpApi, and delegate
 * to the DxpService singleton. Network results arrive through ApiListener and are forwarded as
 * strings to a named GameObject method with UnitySendMessage. Calls that show screens are posted
 * to the UI thread of the current Unity activity. All settings live only in preferences, so the
 * setters must run before the requests that read them.
 */
package com.galratix.games.android.dxp.unity;

import android.app.Activity;

import com.galratix.games.android.dxp.common.DxpConfig;
import com.galratix.games.android.dxp.common.DxpService;
import com.galratix.games.android.dxp.common.connection.ApiListener;
import com.galratix.games.android.dxp.common.connection.DxpApi;
import com.galratix.games.android.dxp.common.model.ResponseModel;
import com.galratix.games.android.dxp.common.util.DmmCommonUtil;
import com.galratix.games.android.dxp.common.util.Log;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

public class UnityBridge {

    // ##########
    // 設定関係
    // ##########
    /**
     * AppIdの設定、保存。
     * @param appId AppId
     */
    public static void setAppId(final String appId) {
        // 設定値の保存
        DxpConfig config = PersistentData.loadConfig(getCurrentActivity());
        // Loading first keeps the other three fields, because saveConfig overwrites all four keys;
        // saving a fresh config would reset them to "" and false.
        config.setAppId(appId);
        PersistentData.saveConfig(getCurrentActivity(), config);
    }

    /**
     * 成人フラグをセット。
     * @param isAdult 成人フラグ
     */
    public static void setIsAdult(final boolean isAdult) {
        // 設定値の保存
        DxpConfig config = PersistentData.loadConfig(getCurrentActivity());
        config.setIsAdult(isAdult);
        PersistentData.saveConfig(getCurrentActivity(), config);
    }


    /**
     * 環境をセット。
     * @param env 環境
     */
    public static void setEnvironment(final String env) {
        // 設定値の保存
        DxpConfig config = PersistentData.loadConfig(getCurrentActivity());
        // The string is stored as given and only takes effect when DxpApi.getEndpoint combines it
        // with the sandbox flag on the next request.
        config.setEnvironment(env);
        PersistentData.saveConfig(getCurrentActivity(), config);
    }

    /**
     * サンドボックスモードをセット。
     * @param isSandbox サンドボックスフラグ
     */
    public static void setIsSandbox(final boolean isSandbox) {
        // 設定値の保存
        DxpConfig config = PersistentData.loadConfig(getCurrentActivity());
        config.setIsSandbox(isSandbox);
        PersistentData.saveConfig(getCurrentActivity(), config);
    }

    // ##########
    // オファーウォール関係
    // ##########
    /**
     * オファーウォールの提供状況チェックを行う。通信。
     * @param userId ユーザID
     * @param gameObjectName コールバック先のオブジェクト名
     * @param methodName コールバック先のメソッド名
     */
    public static void checkOfferWall(final String userId, final String gameObjectName, final String methodName) {
        DxpConfig config = PersistentData.loadConfig(getCurrentActivity());
        // The endpoint is derived from the saved config on each call, so a changed environment or
        // sandbox flag applies to the very next request.
        String endpoint = DxpApi.getEndpoint(config.getEnvironment(), config.isSandbox());
        DxpService.getInstance().checkOfferWall(endpoint, config.getAppId(), userId, new ApiListener() {
            @Override
            public void onComplete(final String value) {
                // The raw response body is passed on unchanged. When gameObjectName or methodName
                // is empty, callbackUnity drops it.
                callbackUnity(gameObjectName, methodName, value);
            }
        });
    }

    /**
     * ウォールコンバージョン情報を取得する。通信あり。
     * @param userId ユーザID
     * @param gameObjectName コールバック先のオブジェクト名
     * @param methodName コールバック先のメソッド名
     */
    public static void wallConversion(final String userId, final String gameObjectName, final String methodName) {
        DxpConfig config = PersistentData.loadConfig(getCurrentActivity());
        String endpoint = DxpApi.getEndpoint(config.getEnvironment(), config.isSandbox());
        String appId = config.getAppId();
        DxpService.getInstance().wallConversion(endpoint, appId, userId, new ApiListener() {
            @Override
            public void onComplete(final String value) {
                callbackUnity(gameObjectName, methodName, value);
            }
        });
    }

    /**
     * オファーウォール呼び出し。通信、画面表示あり。
     * @param userId ユーザID
     */
    public static void openOfferWallAsDialog(final String userId) {
        DxpConfig config = PersistentData.loadConfig(getCurrentActivity());

        String endpoint = DxpApi.getEndpoint(config.getEnvironment(), config.isSandbox());

        String appId = config.getAppId();
        final boolean isAdult = config.isAdult();

        final Activity activity = getCurrentActivity();
        // The dialog is created inside runOnUiThread so that its view work happens on the Android
        // UI thread, whatever thread Unity called from.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DxpService
                    .getInstance()
                    .openOfferWallDialog(activity, endpoint, appId, userId, isAdult);
            }
        });
    }

    /**
     * フルスクリーン状態でオファーウォールを表示する
     * @param userId ユーザID
     */
    public static void openOfferWallAsFullScreen(final String userId) {
        DxpConfig config = PersistentData.loadConfig(getCurrentActivity());

        String endpoint = DxpApi.getEndpoint(config.getEnvironment(), config.isSandbox());

        String appId = config.getAppId();
        final boolean isAdult = config.isAdult();

        // This reads UnityPlayer.currentActivity directly, which is the same value
        // getCurrentActivity returns.
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DxpService
                    .getInstance()
                    .openOfferWallScreen(activity, endpoint, appId, userId, isAdult);
            }
        });
    }

    /**
     * 未コンバージョンのインセンティブを取得する。通信あり。
     * @param consumerKey consumerKey
     * @param consumerSecret consumerSecret
     * @param userId ユーザID
     * @param gameObjectName コールバック先のオブジェクト名
     * @param successMethodName コールバック先のメソッド名(API成功)
     * @param noConversionMethodName コールバック先のメソッド名(API成功だがno-conversion)
     * @param errorMethodName コールバック先のメソッド名(API失敗)
     */
    public static void getIncentive(final String consumerKey,
            final String consumerSecret,
            final String userId,
            final String gameObjectName,
            final String successMethodName,
            final String noConversionMethodName,
            final String errorMethodName) {
        DxpConfig config = PersistentData.loadConfig(getCurrentActivity());
        String endpoint = DxpApi.getEndpoint(config.getEnvironment(), config.isSandbox());
        // An empty string fills the argument slot after userId.
        DxpService.getInstance().getIncentive(consumerKey,
                consumerSecret,
                endpoint,
                config.getAppId(),
                userId,
                "",
                new ApiListener() {
                    @Override
                    public void onComplete(final String value) {
                        // レスポンスボディをパースして成功か否か、あるいはno-conversionかを判断する。
                        ResponseModel model = ResponseModel.parse(value);
                        // Success is checked first, then no-conversion, and any other parsed
                        // outcome goes to errorMethodName, so each response triggers exactly one
                        // of the three callbacks.
                        if (model.isSuccess()) {
                            callbackUnity(gameObjectName, successMethodName, value);
                        } else if (model.isNoConversion()) {
                            callbackUnity(gameObjectName, noConversionMethodName, value);
                        } else {
                            callbackUnity(gameObjectName, errorMethodName, value);
                        }
                    }
                });
    }

    // ##########
    // バナー関係
    // ##########
    public static void openBanner(final String clickUrl, final String redirectUrl) {
        // No endpoint is derived here: the banner URLs come from the caller, and only isAdult and
        // isSandbox are taken from the saved config.
        DxpConfig config = PersistentData.loadConfig(getCurrentActivity());

        final Activity activity = getCurrentActivity();
        final boolean isAdult = config.isAdult();
        final boolean isSandbox = config.isSandbox();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DxpService
                    .getInstance()
                    .clickBanner(activity, clickUrl, redirectUrl, isAdult, isSandbox);
            }
        });
    }

    /**
     * バナー情報を取得する。
     * @param userId ユーザID
     * @param gameObjectName コールバック先のオブジェクト名
     * @param methodName コールバック先のメソッド名
     */
    public static void getBannerInfo(final String userId,
            final String gameObjectName,
            final String methodName) {
        DxpConfig config = PersistentData.loadConfig(getCurrentActivity());
        String endpoint = DxpApi.getEndpoint(config.getEnvironment(), config.isSandbox());
        DxpService.getInstance().getBanner(endpoint, config.getAppId(), userId, new ApiListener() {
            @Override
            public void onComplete(final String value) {
                callbackUnity(gameObjectName, methodName, value);
            }
        });
    }

    // ##########
    // その他
    // ##########
    private static Activity getCurrentActivity() {
        // Each method resolves the activity through this and uses the result without a null check,
        // so every call assumes the Unity player has already set its current activity.
        return UnityPlayer.currentActivity;
    }

    /**
     * The method logs every attempt, including ones it drops. It returns true only when a message
     * was actually sent; the callers here ignore the result.
     */
    private static boolean callbackUnity(final String gameObjectName, final String methodName, final String message) {
        Log.d("UnityBridge.callbackUnity", gameObjectName + "," + methodName + "," + message);
        if (DmmCommonUtil.isEmpty(gameObjectName) || DmmCommonUtil.isEmpty(methodName)) {
            // callbackのメソッドが指定されていなければ、何もしない。
            return false;
        }
        UnityPlayer.UnitySendMessage(gameObjectName, methodName, message);
        return true;
    }

    /**
     * 広告ID
     * @param gameObjectName コールバック先のオブジェクト名
     * @param methodName コールバック先のメソッド名
     */
    public static void getAdvertisingId(final String gameObjectName, final String methodName) {
        final Activity activity = getCurrentActivity();
        // getAdvertisingIdInfo blocks and may not run on the main thread, so the UI-thread hop
        // only starts a worker thread, and the lookup runs there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // "" is what Unity receives when the lookup returns null, throws, or the
                        // user has limited ad tracking.
                        String adId = "";
                        try {
                            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getCurrentActivity());
                            if (idInfo != null) {
                                // ユーザーが拒否している場合は空文字を返す
                                if (idInfo.isLimitAdTrackingEnabled()) {
                                    adId = "";
                                } else {
                                    adId = idInfo.getId();
                                }
                            }
                        } catch (Exception e) {
                            // The exception is printed and swallowed so that the callback below
                            // still fires, with "".
                            e.printStackTrace();
                        }

                        // This callback is sent from the worker thread, not from the UI thread.
                        callbackUnity(gameObjectName, methodName, adId);
                    }
                }).start();
            }
        });
    }
}
