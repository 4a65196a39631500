package com.galratix.games.android.dxp.unity;

import static com.galratix.games.android.dxp.unity.UnityTestSupport.HOST;
import static com.galratix.games.android.dxp.unity.UnityTestSupport.awaitMessage;
import static com.galratix.games.android.dxp.unity.UnityTestSupport.awaitStarted;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galratix.games.android.dxp.common.R;
import com.galratix.games.android.dxp.common.view.DxpWebViewActivity;
import com.galratix.games.android.dxp.stub.DxpApiStubServer;
import com.unity3d.player.UnityPlayer;

import lorrinia.ne.jp.customscheme.SchemeActivity;
import lorrinia.ne.jp.customscheme.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start: plays the Unity game's part under Robolectric. A tapped custom-scheme link launches the
 * game, then the game calls UnityBridge as its C# scripts would, against the DXP stand-in server.
 * Run: mvn -B test -Dtest=UnityHostExample [-Ddxp.appId=..] [-Ddxp.userId=..] [-Ddxp.linkId=..]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        String appId = System.getProperty("dxp.appId", "app1");
        String userId = System.getProperty("dxp.userId", "user1");
        String linkId = System.getProperty("dxp.linkId", "42");
        DxpApiStubServer server = UnityTestSupport.startServer("consumer-key");
        try {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lorrinia://start?id=" + linkId));
            Activity scheme = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Robolectric.buildActivity(StartActivity.class, shadowOf(scheme).getNextStartedActivity()).setup();
            Activity game = UnityPlayer.currentActivity;
            System.out.println("link " + link.getData() + " started " + game.getClass().getName());

            UnityBridge.setAppId(appId);
            UnityBridge.setIsAdult(false);
            UnityBridge.setEnvironment("develop");
            UnityBridge.setIsSandbox(false);

            UnityBridge.checkOfferWall(userId, "Dxp", "OnCheckOfferWall");
            awaitMessage("OnCheckOfferWall");
            UnityBridge.getBannerInfo(userId, "Dxp", "OnBannerInfo");
            String banner = awaitMessage("OnBannerInfo")[2];
            UnityBridge.openBanner(banner.replaceAll(".*\"click_url\":\"([^\"]+)\".*", "$1"),
                    banner.replaceAll(".*\"forward_url\":\"([^\"]+)\".*", "$1"));
            System.out.println("openBanner opened " + awaitStarted(game).getDataString());

            UnityBridge.openOfferWallAsDialog(userId);
            WebView wall = ShadowDialog.getLatestDialog().findViewById(R.id.mainWebView);
            String page = shadowOf(wall).getLastLoadedUrl();
            System.out.println("openOfferWallAsDialog shows " + page);
            // The user taps the wall's offer twice: the WebView keeps the click link and loads it.
            String offer = UnityTestSupport.get(page.substring(HOST.length())).replaceAll(".*href=\"([^\"]+)\".*", "$1");
            boolean leaves = shadowOf(wall).getWebViewClient().shouldOverrideUrlLoading(wall, HOST + offer);
            System.out.println("offer link " + HOST + offer + (leaves ? " leaves the wall" : " stays in the wall"));
            UnityTestSupport.get(offer);
            UnityBridge.wallConversion(userId, "Dxp", "OnWallConversion");
            awaitMessage("OnWallConversion");
            UnityTestSupport.get(offer);
            UnityBridge.getIncentive("consumer-key", "consumer-secret", userId, "Dxp", "OnIncentive", "OnNoConversion", "OnIncentiveError");
            awaitMessage("OnIncentive");

            UnityBridge.openOfferWallAsFullScreen(userId);
            Activity screen = Robolectric.buildActivity(DxpWebViewActivity.class, awaitStarted(game)).setup().get();
            ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            System.out.println("openOfferWallAsFullScreen shows " + shadowOf((WebView) layout.getChildAt(0)).getLastLoadedUrl());

            UnityBridge.getAdvertisingId("Dxp", "OnAdvertisingId");
            awaitMessage("OnAdvertisingId");
        } finally {
            server.stop();
        }
    }
}
