package com.galratix.games.android.dxp.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galratix.games.android.dxp.common.DxpConfig;
import com.galratix.games.android.dxp.common.R;
import com.galratix.games.android.dxp.common.util.AppStoreUtil;
import com.galratix.games.android.dxp.common.util.WebViewUtil;
import com.galratix.games.android.dxp.common.view.DxpWebViewActivity;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OfferWallScreenTest {
    private static final String OFFER_WALL = "http://develop-api.example/offerwall?app_id_from=app1&user_id=u1&device=android_app";
    private Activity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityBridge.setAppId("app1");
        UnityBridge.setEnvironment(DxpConfig.Environment.DEVELOP);
    }

    @Test
    public void dialogLoadsTheOfferWallAndCloses() {
        UnityBridge.openOfferWallAsDialog("u1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView webView = dialog.findViewById(R.id.mainWebView);
        assertEquals(OFFER_WALL, shadowOf(webView).getLastLoadedUrl());

        dialog.findViewById(R.id.closeButton).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fullScreenActivityLoadsTheOfferWall() throws Exception {
        UnityBridge.openOfferWallAsFullScreen("u1");
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(DxpWebViewActivity.class.getName(), intent.getComponent().getClassName());
        mActivity.getPackageManager().getActivityInfo(intent.getComponent(), 0);

        Activity screen = Robolectric.buildActivity(DxpWebViewActivity.class, intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(OFFER_WALL, shadowOf((WebView) layout.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void offerWallLinksLeaveOrStay() {
        // As in a fresh process: nothing but the dialog itself hands the endpoint on.
        WebViewUtil.setEndpoint(null);
        UnityBridge.openOfferWallAsDialog("u1");
        WebView webView = ShadowDialog.getLatestDialog().findViewById(R.id.mainWebView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        CookieManager.getInstance().setCookie("http://develop-api.example", "format_value=lorrinia%2Cofferwall");
        CookieManager.getInstance().setCookie("http://develop-api.example", "ex_format_value=extra");
        client.onPageFinished(webView, OFFER_WALL);

        assertLeaves(client, webView, "market://details?id=game", "market://details?id=game");
        assertStays(client, webView, "http://develop-api.example/offerwall/click?app_id=app1&user_id=u1");
        assertLeaves(client, webView, "https://games.example/lorrinia/top", "https://games.example/lorrinia/top");
        assertLeaves(client, webView, "https://games.example/extra", "https://games.example/extra");
        assertStays(client, webView, "https://other.example/");

        String storeLink = AppStoreUtil.STORE_OLG_PAGE + "/detail?app_id=game";
        assertLeaves(client, webView, storeLink, AppStoreUtil.URL_GAME_STORE_GENERAL);
        UnityTestSupport.installStoreApp(mActivity);
        assertLeaves(client, webView, storeLink, storeLink);
    }

    private void assertLeaves(WebViewClient client, WebView webView, String url, String opened) {
        assertTrue(url, client.shouldOverrideUrlLoading(webView, url));
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(opened, intent.getDataString());
    }

    private void assertStays(WebViewClient client, WebView webView, String url) {
        assertFalse(url, client.shouldOverrideUrlLoading(webView, url));
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }
}
