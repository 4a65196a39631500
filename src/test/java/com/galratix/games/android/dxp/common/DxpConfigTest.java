package com.galratix.games.android.dxp.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DxpConfigTest {

    @Test
    public void unknownEnvironmentIsProductionAndSandboxIsNoRelease() {
        DxpConfig config = DxpConfig.create();
        assertTrue(config.isProductionRelease());
        config.setEnvironment(null);
        assertTrue(config.isProduction());
        config.setIsSandbox(true);
        assertFalse(config.isProductionRelease());

        config.setEnvironment(DxpConfig.Environment.DEVELOP);
        assertFalse(config.isProduction() || config.isStaging() || config.isDevelopRelease());
        config.setIsSandbox(false);
        assertTrue(config.isDevelopRelease());
    }
}
