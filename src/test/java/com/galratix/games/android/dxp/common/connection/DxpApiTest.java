package com.galratix.games.android.dxp.common.connection;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DxpApiTest {

    @Test
    public void endpointTakesSchemeAndHostFromEnvironmentAndSandbox() {
        assertEquals("http://develop-api.example", DxpApi.getEndpoint("develop", false));
        assertEquals("https://sandbox-api.example", DxpApi.getEndpoint("develop", true));
        assertEquals("https://staging-api.example", DxpApi.getEndpoint("staging", false));
        assertEquals("https://api.example", DxpApi.getEndpoint("", false));
    }

    @Test
    public void deviceIsAndroidOnlyForGoAppIds() {
        assertEquals("Android", DxpApi.getDevice("go_game"));
        assertEquals("android_app", DxpApi.getDevice("game_go_"));
        assertEquals("android_app", DxpApi.getDevice(null));
    }
}
