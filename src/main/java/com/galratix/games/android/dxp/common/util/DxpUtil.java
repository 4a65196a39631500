/*
 * Entry points for banners and the offer wall. forwardBannerItem routes a chosen URL to an
 * external viewer, the store app, or the store download page. showOfferWallDialog inflates the
 * offer-wall layout, configures its WebView through WebViewUtil, loads the wall page, and shows it
 * in a themed dialog with a close button.
 */
package com.galratix.games.android.dxp.common.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Toast;

import com.galratix.games.android.dxp.common.R;

public class DxpUtil {
    /** DXP 共通ログユーティリティーのログタグ */
    private static final String TAG = "com.galratix.asdk.core.dxp.util";

    /**
     * Toast text shown when a store-scheme banner is followed in the sandbox.
     */
    public static final String DXP_SANDBOX_FORWARD_DETAIL_MESSAGE = "サンドボックス環境ではDMM GAMESストアトップへ遷移します。\nサービス環境では指定したアプリの詳細画面に遷移します。"; //$NON-NLS-1$

    /**
     * WebViewでバナーのコンテンツが選択された場合の処理を行う。
     *
     * @param context
     *            コンテキスト。
     * @param redirectUrl
     *            WebViewで選択されたコンテンツのforward_url。
     * @param adultContents
     *            WebViewで選択されたコンテンツが成人向けかどうか。
     * @param sandbox
     *            サンドボックス環境かどうか。
     */
    public static void forwardBannerItem(final Context context, final String redirectUrl, final boolean adultContents, final boolean sandbox) {
        // Play store links and any http or https URL are opened with ACTION_VIEW outside the app.
        // redirectUrl must not be null, because the store-scheme check below calls startsWith on
        // it.
        if (WebViewUtil.isGooglePlayUrl(redirectUrl) || URLUtil.isHttpUrl(redirectUrl) || URLUtil.isHttpsUrl(redirectUrl)) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setData(Uri.parse(redirectUrl));
            context.startActivity(intent);
        } else if (redirectUrl.startsWith(AppStoreUtil.STORE_OLG_PAGE)) {
            try {
                // Only probes for the store app. The result is unused, and NameNotFoundException
                // jumps straight to the download page.
                AppStoreUtil.getStoreAppPackageInfo(context);

                Intent intent = null;
                // In the sandbox the store's top screen opens instead of the requested page, and a
                // toast says so. Outside it, the store-scheme URL itself is opened.
                if(sandbox) {
                    intent = AppStoreUtil.getStoreTopLaunchIntent(context);
                    Toast.makeText(context, DXP_SANDBOX_FORWARD_DETAIL_MESSAGE, Toast.LENGTH_LONG).show();
                }
                else {
                	intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
                }
                // getStoreTopLaunchIntent can return null, and then nothing is started.
                if (intent != null) {
                    context.startActivity(intent);
                }
            } catch (PackageManager.NameNotFoundException e) {
                AppStoreUtil.forwardStoreDownload(context, adultContents);
            }
        } else {
            // Any other scheme is dropped; Log.d does nothing, so this is silent.
            Log.d(TAG, "#### URL is invalid.");
        }
    }

    public static void showOfferWallDialog(final Context context, final String endpoint, final String appIdFrom, final String userId, final boolean adultContents) {
        Log.d(TAG, "#### from Activity");
        // Builds and shows in one step; use createOfferWallDialog directly to get the dialog
        // without showing it.
        createOfferWallDialog(context, endpoint, appIdFrom, userId, adultContents).show();
    }

    protected static Dialog createOfferWallDialog(final Context context, final String endpoint, final String appIdFrom, final String userId, final boolean adultContents) {
        // DxpTheme is applied only through the builder's wrapped context, while the layout is
        // inflated from the plain context.
        AlertDialog.Builder ab = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DxpTheme));

        LayoutInflater inflater = LayoutInflater.from(context);
        View offerwallLayout = inflater.inflate(R.layout.com_galratix_games_android_dxp_common_offerwall, null);
        WebView webView = offerwallLayout.findViewById(R.id.mainWebView);

        // The WebViewClient reads this static endpoint on each link click to find the click-API
        // host, so it must be set before the page can be used.
        WebViewUtil.setEndpoint(endpoint);
        WebViewUtil.setDxpWebViewClient(context, webView, adultContents);
        WebViewUtil.setDxpWebViewChromeClient(webView);

        // Loaded only after the endpoint and both clients are in place, so the first page and its
        // links already go through them.
        WebViewUtil.loadOfferWallUrl(webView, endpoint, appIdFrom, userId);

        ab.setView(offerwallLayout);

        final Dialog d = ab.create();

        View closeButton = offerwallLayout.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the same dialog this method returns, captured through the final local.
                d.dismiss();
            }
        });

        return d;
    }
}
