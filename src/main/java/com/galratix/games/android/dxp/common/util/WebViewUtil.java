/*
 * Configures the offer-wall WebView. setEndpoint records the endpoint whose host identifies the
 * click API, and loadOfferWallUrl builds and loads the wall page. setDxpWebViewClient installs a
 * client that decides which link clicks leave the WebView. After each page finishes, the client
 * reads two cookies that list URL fragments; later http(s) clicks containing any listed fragment
 * open externally. Play store and store-scheme links are handed off, and the click API stays
 * inside. The chrome client swallows console messages from page scripts.
 */
package com.galratix.games.android.dxp.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galratix.games.android.dxp.common.connection.DxpApi;

import java.net.URL;
import java.net.URLDecoder;

/**
 * WebView 関連クラス.
 */
public class WebViewUtil {
    /** WebViewUtil クラスのログタグ */
    private static final String TAG = "com.galratix.dxp.core.util.WebViewUtil";

    /**
     * Scheme fills the first slot and host the second, giving the click-API prefix that ends in
     * "/offerwall/click?".
     */
    private static final String OFFER_WALL_CLICK_URL_FORMAT = "%1$s://%2$s/offerwall/click?";
    /**
     * Static and shared by every client this class installs. The last setEndpoint call wins, and
     * the value is read on each link click.
     */
    private static String sEndpoint;

    // ゲーム側から利用可能な通信フォーマット
    /** フォーマットのクッキーキー */
    private static final String COOKIE_KEY_SP_GAME_FORMAT = "format_value";
    /** 拡張フォーマットのクッキーキー */
    private static final String COOKIE_KEY_SP_GAME_EX_FORMAT = "ex_format_value";

    public static void setEndpoint(final String endpoint) {
        sEndpoint = endpoint;
    }


    public static void loadOfferWallUrl(final WebView webView, final String endpoint, final String appIdFrom, final String userId) {
        if (webView != null) {
            String url = getOfferWallUrl(endpoint, appIdFrom, userId);
            webView.loadUrl(url);
        }
    }

    protected static String getOfferWallUrl(final String endpoint, final String appIdFrom, final String userId) {
        // Values are inserted as given by String.format; device comes from DxpApi.getDevice for
        // the same source app id.
        return String.format("%s/offerwall?app_id_from=%s&user_id=%s&device=%s", endpoint, appIdFrom, userId, DxpApi.getDevice(appIdFrom));
    }

    /**
     * dxp専用 WebViewClient を設定する。
     * 
     * @param context コンテキスト
     * @param webView dxp専用 WebViewClient を設定するWebView
     * @param adultContents 成人向けコンテンツかどうか
     */
    public static void setDxpWebViewClient(final Context context, final WebView webView, final boolean adultContents) {
        if (webView != null) {
            webView.setWebViewClient(new WebViewClient() {
                /** フォーマット配列 */
                String[] spGameFormatArray;
                /** 拡張フォーマット配列 */
                String[] spGameExFormatArray;

                @Override
                public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                    Log.d(TAG, "#### onPageStarted url : " + url);
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(final WebView view, final String url) {
                    Log.d(TAG, "#### onPageFinished url : " + url);
                    super.onPageFinished(view, url);
                    try {
                        // クッキーを確認
                        if (CookieManager.getInstance().getCookie(url) != null) {
                            CookieManager cm = CookieManager.getInstance();
                            // The cookie string is split on ';' into name=value pairs. An array is
                            // reassigned only when its cookie appears, so values from an earlier
                            // page persist otherwise.
                            String[] cookies = cm.getCookie(url).split(";");
                            for (String cookie : cookies) {
                                Log.d(TAG, "#### cookie :" + cookie.trim());
                                // Split on every '=', so only the text before a second '=' counts
                                // as the value. A matching name with no '=' throws at index 1, and
                                // the catch abandons the remaining cookies.
                                String[] cookieParam = cookie.trim().split("=");
                                if (COOKIE_KEY_SP_GAME_FORMAT.equals(cookieParam[0])) {
                                    // URL-decoded, then split on commas; for example "a%2Cb"
                                    // decodes to "a,b" and yields ["a", "b"].
                                    spGameFormatArray = URLDecoder.decode(cookieParam[1], "UTF8").split(",");
                                } else if (COOKIE_KEY_SP_GAME_EX_FORMAT.equals(cookieParam[0])) {
                                    spGameExFormatArray = URLDecoder.decode(cookieParam[1], "UTF8").split(",");
                                }
                            }
                        } else {
                            Log.d(TAG, "#### Cookie Empty.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                    Log.d(TAG, "#### shouldOverrideUrlLoading url : " + url);

                    // Play store links always leave the WebView, and the load is consumed.
                    if (WebViewUtil.isGooglePlayUrl(url)) {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                        return true;
                    } else {

                        // Fallback host used when sEndpoint is null or not a parseable URL; that
                        // exception is swallowed.
                        String host = "offerwall.example";
                        try {
                            URL target = new URL(sEndpoint);
                            host = target.getHost();
                        } catch (Exception e) {
                        }

                        String clickUrlHttp = String.format(OFFER_WALL_CLICK_URL_FORMAT, "http", host);
                        String clickUrlHttps = String.format(OFFER_WALL_CLICK_URL_FORMAT, "https", host);

                        // The click API is matched by prefix on both schemes and stays in the
                        // WebView, even if it contains a listed fragment.
                        if (url.startsWith(clickUrlHttp) || url.startsWith(clickUrlHttps)) {
                            Log.d(TAG, "#### クリック送信API処理なのでフックしない");
                        } else if ((URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) && isContainFormat(url, spGameFormatArray, spGameExFormatArray)) {
                            Intent intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                            return true;
                        } else if (url.startsWith(AppStoreUtil.STORE_OLG_PAGE)) {
                            try {
                                // Probe only: a missing store app throws, and the user is sent to
                                // the download page chosen by adultContents.
                                AppStoreUtil.getStoreAppPackageInfo(context);

                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                if (intent != null) {
                                    context.startActivity(intent);
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                AppStoreUtil.forwardStoreDownload(context, adultContents);
                            }
                            // Consumed whether the store app or the download page was opened.
                            return true;
                        } else {
                            Log.d(TAG, "#### WebView内遷移(other)");
                        }

                        // The default decision applies to the click API and to every URL no branch
                        // matched.
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
            });
        }
    }

    /**
     * 指定の文字列に提供しているフォーマットが含まれているかチェックする。
     * 
     * @param formatArray ゲーム側から利用可能な通信フォーマット
     * @return true : 含まれている場合、false : includeされていない場合。
     */
    public static boolean isContainFormat(final String url, final String[] formatArray, final String[] exFormatArray) {
        // Formats are checked first, then ex-formats, and the first fragment found anywhere in url
        // wins. A null format list returns false without looking at ex-formats: with formats null
        // and ex-formats ["x"], a url containing "x" still gives false.
        if (formatArray != null) {
            for (String format : formatArray) {
                Log.d(TAG, "#### format : " + format);
                if (url.contains(format)) {
                    return true;
                }
            }
        } else {
            Log.d(TAG, "#### format is null.");
            return false;
        }

        if (exFormatArray != null) {
            for (String exformat : exFormatArray) {
                Log.d(TAG, "#### exFormat : " + exformat);
                if (url.contains(exformat)) {
                    return true;
                }
            }
        } else {
            Log.d(TAG, "#### exFormat is null.");
            return false;
        }
        return false;
    }

    /**
     * dxp専用 WebChromeClient を設定する。
     * 
     * @param webView dxp専用 WebChromeClient を設定するWebView
     */
    public static void setDxpWebViewChromeClient(final WebView webView) {
        if (webView != null) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
                    Log.d(TAG, "#### onConsoleMessage, " + consoleMessage.sourceId() + "[" + consoleMessage.lineNumber() + "] " + consoleMessage.message());
                    // Returning true marks the message as handled, and Log.d does nothing, so
                    // console output is dropped.
                    return true;
                }
            });
        }
    }

    /**
     * 指定の文字列がGooglePlayアプリへ遷移するためだけのURLが否かを判断する。
     * 
     * @param url URL
     * @return URLがGooglePlayへ遷移するためのURLの場合は、true、そうでない場合はfalseを返す。
     */
    protected static boolean isGooglePlayUrl(final String url) {
        // Case-sensitive prefix test for the market: scheme and the Play web host on http or
        // https; null gives false.
        if (url != null) {
            if (url.startsWith("market://")) {
                return true;
            } else if (url.startsWith("http://play.google.com")) {
                return true;
            } else if (url.startsWith("https://play.google.com")) {
                return true;
            }
        }
        return false;
    }
}
