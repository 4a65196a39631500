package com.galratix.games.android.dxp.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galratix.games.android.dxp.common.connection.ApiListener;
import com.galratix.games.android.dxp.common.connection.DxpApi;
import com.galratix.games.android.dxp.common.model.GetConversionResponseModel;
import com.galratix.games.android.dxp.common.model.ResponseModel;
import com.galratix.games.android.dxp.common.util.DmmCommonUtil;
import com.galratix.games.android.dxp.common.util.DxpUtil;
import com.galratix.games.android.dxp.common.util.Log;
import com.galratix.games.android.dxp.common.view.DxpWebViewActivity;

/**
 * DXP Libraryとしてゲームアプリから利用するクラス
 *
 */
public class DxpService {

    /**
     * DxpServiceのインスタンス保持領域
     */
    private static DxpService sInstance;

    /**
     * 空文字列
     */
    public static final String FROM_APP_ID_EMPTY = "";

    /**
     * インスタンス取得
     *
     * @return DxpService
     */
    public static DxpService getInstance() {
        // Created on first call; later calls return that same instance.
        if (sInstance == null) {
            sInstance = new DxpService();
        }
        return sInstance;
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private DxpService() {
    }

    /**
     * Conversionを実行します。
     *
     * @param endpoint String エンドポイント
     * @param appId    String ブリッジアプリID
     * @param userId   String ゲーム側で発行する一意のユーザーID
     * @param listener ApiListener ApiListener実装
     */
    public void wallConversion(final String endpoint, final String appId, final String userId, final ApiListener listener) {
        // Two-step chain of get_conversion, then set_conversion with the returned id. The caller's
        // listener is called once, with either the failed first response or the second response.
        DxpApi.getConversion(endpoint, appId, userId, new ApiListener() {
            @Override
            public void onComplete(String json) {
                GetConversionResponseModel response = GetConversionResponseModel.parse(json);
                // On failure the raw get_conversion JSON is passed on unchanged and set_conversion
                // is not called.
                if (!response.isSuccess()) {
                    listener.onComplete(json);
                    return;
                }
                String conversionId = response.conversion_id;
                DxpApi.setConversion(endpoint, conversionId, new ApiListener() {
                    @Override
                    public void onComplete(String json) {
                        listener.onComplete(json);
                    }
                });
            }
        });
    }

    /**
     * <p>バナーのApiClickを実行します。ユーザーのバナータップ時に行ないます。</p>
     *
     * @param activity    Activity
     * @param clickApiUrl ApiClickのURL
     * @param url         クリック時の遷移先
     * @param isAdult     boolean 成人向けフラグ
     * @param isSandbox   boolean Sandboxかどうか
     */
    public void clickBanner(final Activity activity, String clickApiUrl, final String url, final boolean isAdult, final boolean isSandbox) {
        // Forwarding waits for the click call to finish. ApiConnector calls the listener with
        // blank JSON on errors, so the user is forwarded whether or not the click was recorded.
        DxpApi.apiClick(clickApiUrl, new ApiListener() {
            @Override
            public void onComplete(String json) {
                DxpUtil.forwardBannerItem(activity, url, isAdult, isSandbox);
            }
        });
    }

    /**
     * <p>アドバタイズブリッジで使う、バナー情報を取得します。</p>
     *
     * @param endpoint String エンドポイント
     * @param appId    String アプリ固有ID ※DXPで使うユニークなID
     * @param userId   String ユニークユーザーID ※ゲーム側で利用する User ID
     * @param listener ApiListener
     */
    public void getBanner(String endpoint, String appId, String userId, ApiListener listener) {
        DxpApi.apiShow(endpoint, appId, userId, listener);
    }

    /**
     * <p>インセンティブコードを取得します。</p>
     *
     * <p>インセンティブコードを取得するAPIにリクエストします。<br>
     * このメソッド呼び出し時は set_incentive を実行した後に get_incentive を呼び出します。</p>
     *
     * <p>listenerが成功時は get_incentive までのJSONデータが返ります。</p>
     *
     * @param consumerKey    String コンシューマーキー
     * @param consumerSecret String コンシューマーシークレット
     * @param endpoint       String エンドポイント
     * @param appId          String アプリ固有ID ※DXPで利用するユニークなID
     * @param userId         String ユニークユーザーID  ※ゲームで利用するユニークなID
     * @param fromAppId      String 広告アプリID
     * @param listener       ApiListener ApiListener
     */
    public void getIncentive(final String consumerKey, final String consumerSecret, final String endpoint, final String appId, final String userId, String fromAppId, final ApiListener listener) {
        // Values that DmmCommonUtil.isEmpty reports as empty are replaced with FROM_APP_ID_EMPTY.
        if (DmmCommonUtil.isEmpty(fromAppId)) fromAppId = FROM_APP_ID_EMPTY;
        // Copied to a final local because fromAppId is reassigned above and the anonymous listener
        // can only capture final variables.
        final String fromAppIdOrEmpty = fromAppId;
        // Three-step chain of get_conversion, set_incentive, then get_incentive. The first failing
        // step's JSON goes to the listener and the later steps are skipped.
        DxpApi.getConversion(endpoint, appId, userId, new ApiListener() {
            @Override
            public void onComplete(String json) {
                Log.d("DxpService.onComplete", "result:" + json);
                GetConversionResponseModel response = GetConversionResponseModel.parse(json);
                if (!response.isSuccess()) {
                    Log.d("DxpService.error", "result:" + json);
                    listener.onComplete(json);
                    return;
                }

                String conversionId = response.conversion_id;
                DxpApi.setIncentive(endpoint, conversionId, new ApiListener() {
                    @Override
                    public void onComplete(String json) {
                        ResponseModel response = ResponseModel.parse(json);
                        if (!response.isSuccess()) {
                            listener.onComplete(json);
                            return;
                        }
                        // The caller's listener is passed straight through, so it receives the
                        // get_incentive response directly.
                        DxpApi.getIncentive(consumerKey, consumerSecret, endpoint, appId, userId, fromAppIdOrEmpty, listener);
                    }
                });
            }
        });
    }

    /**
     * <p>ゲームタイトルの広告掲出状況を取得します。</p>
     *
     * <p>ゲーム内の広告が提供されているかチェックするAPIにリクエストします。</p>
     *
     * @param endpoint String エンドポイント
     * @param appId    String ブリッジアプリID
     * @param userId   String ゲーム側で発行する一意のユーザーID
     * @param listener ApiListener ApiListener
     */
    public void checkOfferWall(String endpoint, String appId, String userId, ApiListener listener) {
        DxpApi.checkOfferWall(endpoint, appId, userId, listener);
    }

    /**
     * オファーウォールのダイアログを表示します。
     *
     * @param context  Context
     * @param endpoint String エンドポイント
     * @param appId    String アプリ固有ID ※DXPで利用するユニークなID
     * @param userId   String ユニークユーザーID ※ゲーム側で利用する User ID
     * @param isAdult  boolean 成人向けフラグ
     */
    public void openOfferWallDialog(final Context context, String endpoint, String appId, String userId, final boolean isAdult) {
        DxpUtil.showOfferWallDialog(context, endpoint, appId, userId, isAdult);
    }

    /**
     * <p>オファーウォールの画面を表示します</p>
     *
     * @param activity Activity
     * @param endpoint String エンドポイント
     * @param appId    アプリ固有ID ※DXPで利用するユニークなID
     * @param userId   ユニークユーザーID ※ゲームで利用するUser ID
     * @param isAdult  boolean 成人向けフラグ
     */
    public void openOfferWallScreen(Activity activity, String endpoint, String appId, String userId, boolean isAdult) {
        // The activity receives these values only under these extra key names.
        Intent intent = new Intent(activity, DxpWebViewActivity.class);
        intent.putExtra("endpoint", endpoint);
        intent.putExtra("appId", appId);
        intent.putExtra("userId", userId);
        intent.putExtra("isAdult", isAdult);
        activity.startActivity(intent);
    }
}
