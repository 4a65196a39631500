package com.galratix.games.android.dxp.unity;

import static com.galratix.games.android.dxp.unity.UnityTestSupport.awaitMessage;
import static com.galratix.games.android.dxp.unity.UnityTestSupport.awaitStarted;
import static com.galratix.games.android.dxp.unity.UnityTestSupport.get;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galratix.games.android.dxp.common.DxpConfig;
import com.galratix.games.android.dxp.common.util.AppStoreUtil;
import com.galratix.games.android.dxp.common.util.DxpUtil;
import com.galratix.games.android.dxp.stub.DxpApiStubServer;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    private static final String KEY = "consumer-key";
    private static DxpApiStubServer sServer;
    private Activity mActivity;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = UnityTestSupport.startServer(KEY);
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityPlayer.sentMessages.clear();
        UnityBridge.setAppId("app1");
        UnityBridge.setEnvironment(DxpConfig.Environment.DEVELOP);
    }

    @Test
    public void settersStoreOneFieldAndKeepTheOthers() {
        UnityBridge.setIsAdult(true);
        UnityBridge.setIsSandbox(true);
        UnityBridge.setAppId("app2");
        DxpConfig config = PersistentData.loadConfig(mActivity);
        assertEquals("app2", config.getAppId());
        assertEquals("develop", config.getEnvironment());
        assertTrue(config.isAdult() && config.isSandbox());

        UnityBridge.setIsSandbox(false);
        config = PersistentData.loadConfig(mActivity);
        assertEquals("app2", config.getAppId());
        assertEquals("develop", config.getEnvironment());
        assertTrue(config.isAdult() && !config.isSandbox());
    }

    @Test
    public void checkOfferWallSendsTheServersJson() throws Exception {
        UnityBridge.checkOfferWall("u1", "Dxp", "OnCheck");
        String[] message = awaitMessage("OnCheck");
        assertEquals("Dxp", message[0]);
        assertEquals("{\"result\":\"OK\",\"app_id\":\"app1\",\"user_id\":\"u1\"}", message[2]);
    }

    @Test
    public void wallConversionSetsThePendingConversion() throws Exception {
        UnityBridge.wallConversion("u3", "Dxp", "OnConversion");
        assertTrue(awaitMessage("OnConversion")[2].contains("\"error_code\":\"906003\""));

        String click = get("/offerwall/click?app_id=app1&user_id=u3");
        String id = click.replaceAll(".*\"conversion_id\":\"([^\"]+)\".*", "$1");
        UnityBridge.wallConversion("u3", "Dxp", "OnConversion");
        assertEquals("{\"result\":\"OK\",\"conversion_id\":\"" + id + "\"}", awaitMessage("OnConversion")[2]);
        // set_conversion took it: none is pending any more.
        assertTrue(get("/get_conversion?app_id=app1&user_id=u3").contains("906003"));
    }

    @Test
    public void getIncentiveSendsSuccessNoConversionOrError() throws Exception {
        UnityBridge.getIncentive(KEY, "secret", "u4", "Dxp", "OnIncentive", "OnNoConversion", "OnError");
        assertTrue(awaitMessage("OnNoConversion")[2].contains("906003"));

        String click = get("/offerwall/click?app_id=app1&user_id=u4");
        String id = click.replaceAll(".*\"conversion_id\":\"([^\"]+)\".*", "$1");
        UnityBridge.getIncentive(KEY, "secret", "u4", "Dxp", "OnIncentive", "OnNoConversion", "OnError");
        String incentive = awaitMessage("OnIncentive")[2];
        assertTrue(incentive.contains("\"incentive\":\"" + id + "\""));
        assertTrue(incentive.contains("\"from_app_id\":\"\""));

        get("/offerwall/click?app_id=app1&user_id=u4");
        UnityBridge.getIncentive("other-key", "secret", "u4", "Dxp", "OnIncentive", "OnNoConversion", "OnError");
        assertTrue(awaitMessage("OnError")[2].contains("\"result\":\"NG\""));
    }

    @Test
    public void getBannerInfoSendsTheBanners() throws Exception {
        UnityBridge.getBannerInfo("u5", "Dxp", "OnBanner");
        String json = awaitMessage("OnBanner")[2];
        assertTrue(json.contains("\"banner_app_id\":\"app1\",\"user_id\":\"u5\",\"device\":\"android_app\""));
        assertTrue(json.contains("\"click_url\":\"http://develop-api.example/api_click?banner_app_id=app1&user_id=u5\""));
    }

    @Test
    public void openBannerClicksThenForwards() throws Exception {
        String click = "http://develop-api.example/api_click?banner_app_id=app1&user_id=u6";
        int clicks = sServer.clicks.size();
        UnityBridge.openBanner(click, "market://details?id=game");
        Intent intent = awaitStarted(mActivity);
        assertEquals(clicks + 1, sServer.clicks.size());
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=game", intent.getDataString());

        UnityBridge.openBanner(click, "https://games.example/top");
        assertEquals("https://games.example/top", awaitStarted(mActivity).getDataString());
    }

    @Test
    public void openBannerStoreLinkGoesToStoreOrDownloadPage() throws Exception {
        String click = "http://develop-api.example/api_click?banner_app_id=app1&user_id=u7";
        String storeLink = AppStoreUtil.STORE_OLG_PAGE + "/detail?app_id=game";
        UnityBridge.openBanner(click, storeLink);
        assertEquals(AppStoreUtil.URL_GAME_STORE_GENERAL, awaitStarted(mActivity).getDataString());
        UnityBridge.setIsAdult(true);
        UnityBridge.openBanner(click, storeLink);
        assertEquals(AppStoreUtil.URL_GAME_STORE_ADULT, awaitStarted(mActivity).getDataString());

        UnityTestSupport.installStoreApp(mActivity);
        UnityBridge.openBanner(click, storeLink);
        assertEquals(storeLink, awaitStarted(mActivity).getDataString());

        UnityBridge.setIsSandbox(true);
        UnityBridge.openBanner(click, storeLink);
        Intent top = awaitStarted(mActivity);
        assertEquals(AppStoreUtil.STORE_APP_NAME, top.getComponent().getPackageName());
        assertTrue(top.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(DxpUtil.DXP_SANDBOX_FORWARD_DETAIL_MESSAGE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getAdvertisingIdSendsTheIdOrEmptyWhenLimited() throws Exception {
        UnityBridge.getAdvertisingId("Dxp", "OnAdId");
        String id = AdvertisingIdClient.getAdvertisingIdInfo(mActivity).getId();
        assertArrayEquals(new String[] {"Dxp", "OnAdId", id}, awaitMessage("OnAdId"));

        AdvertisingIdClient.setLimitAdTrackingEnabled(true);
        try {
            UnityBridge.getAdvertisingId("Dxp", "OnAdId");
            assertEquals("", awaitMessage("OnAdId")[2]);
        } finally {
            AdvertisingIdClient.setLimitAdTrackingEnabled(false);
        }
    }
}
