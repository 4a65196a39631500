/*
 * Keeps the four DxpConfig settings (appId, environment, isSandbox, isAdult) in one private
 * SharedPreferences file and rebuilds a config from it. loadConfig returns a fresh config on each
 * call, using "" or false for any key never saved. saveConfig writes all four keys together, so
 * callers load the config, change one field and save it back.
 */
package com.galratix.games.android.dxp.unity;

import android.content.Context;
import android.content.SharedPreferences;

import com.galratix.games.android.dxp.common.DxpConfig;

public class PersistentData {
    private static final String PREFERENCE_CONFIG_ID = "com.galratix.games.android.dxp.unity.DxpConfig";

    public static DxpConfig loadConfig(final Context context) {
        DxpConfig config = DxpConfig.create();

        SharedPreferences data = context.getSharedPreferences(PREFERENCE_CONFIG_ID, Context.MODE_PRIVATE);
        config.setAppId(data.getString("appId", ""));
        config.setEnvironment(data.getString("environment", ""));
        config.setIsSandbox(data.getBoolean("isSandbox", false));
        config.setIsAdult(data.getBoolean("isAdult", false));

        return config;
    }

    public static void saveConfig(final Context context, DxpConfig config) {
        SharedPreferences data = context.getSharedPreferences(PREFERENCE_CONFIG_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString("appId", config.getAppId());
        editor.putString("environment", config.getEnvironment());
        editor.putBoolean("isSandbox", config.isSandbox());
        editor.putBoolean("isAdult", config.isAdult());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a loadConfig right after sees the new values.
        editor.apply();
    }
}
