/*
 * Builds the URL for each DXP API call and sends it through ApiConnector, and derives the base
 * endpoint from an environment name and a sandbox flag. Most calls splice their values straight
 * into a query string with String.format. getIncentive instead passes a sorted parameter map, so
 * that ApiConnector can sign the request with OAuth. getEndpoint combines getScheme and getHost
 * into a scheme-plus-host string that callers pass back as endpoint.
 */
package com.galratix.games.android.dxp.common.connection;

import android.net.Uri;

import com.galratix.games.android.dxp.common.DxpConfig;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * DXPとの各連携APIを実行するクラス
 *
 */
public class DxpApi {

    public interface Host {
        String Sandbox = "sandbox-api.example";
        String Develop = "develop-api.example";
        String Staging = "staging-api.example";
        String Product = "api.example";
    }

    public interface Device {
        String AndroidApp = "android_app";
        String Android = "Android";
    }

    public static void apiClick(String clickApiUrl, ApiListener listener) {
        ApiConnector.get(clickApiUrl, listener);
    }

    public static void apiShow(String endpoint, String appId, String userId, ApiListener listener) {
        // The device parameter depends only on the app ID prefix; see getDevice.
        String device = getDevice(appId);
        String url = String.format("%s/api_show?banner_app_id=%s&user_id=%s&device=%s", endpoint, appId, userId, device);
        ApiConnector.get(url, listener);
    }

    public static void getConversion(String endpoint, String appId, String userId, ApiListener listener) {
        String url = String.format("%s/get_conversion?app_id=%s&user_id=%s", endpoint, appId, userId);
        ApiConnector.get(url, listener);
    }

    public static void getIncentive(String consumerKey, String consumerSecret, String endpoint, String appId, String userId, String fromAppId, ApiListener listener) {
        String url = String.format("%s/v2/get_incentive", endpoint);
        // A TreeMap keeps the parameters in key order for joining and signing in ApiConnector.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("incentive_app_id", appId);
        params.put("incentive_user_id", userId);
        params.put("from_app_id", fromAppId);
        ApiConnector.get(consumerKey, consumerSecret, url, params, listener);
    }

    public static void setConversion(String endpoint, String conversionId, ApiListener listener) {
        String url = String.format("%s/set_conversion?conversion_id=%s", endpoint, conversionId);
        ApiConnector.get(url, listener);
    }

    public static void setIncentive(String endpoint, String conversionId, ApiListener listener) {
        String url = String.format("%s/set_incentive?conversion_id=%s", endpoint, conversionId);
        ApiConnector.get(url, listener);
    }

    public static void checkOfferWall(String endpoint, String appId, String userId, ApiListener listener) {
        String url = String.format("%s/check_offerwall?app_id=%s&user_id=%s", endpoint, appId, userId);
        ApiConnector.get(url, listener);
    }

    /**
     * For example, develop without sandbox gives http with Host.Develop, while develop with
     * sandbox gives https with Host.Sandbox.
     */
    public static String getEndpoint(final String environment, final boolean isSandbox) {
        Uri.Builder uri = new Uri.Builder();
        uri.scheme(getScheme(environment, isSandbox));
        uri.authority(getHost(environment, isSandbox));
        return uri.toString();
    }

    public static String getScheme(final String environment, final boolean isSandbox) {
        // Plain http is chosen only for develop with sandbox off; every other combination,
        // including unknown environments, uses https.
        if (DxpConfig.Environment.DEVELOP.equals(environment) && !isSandbox) {
            return ApiConnector.Scheme.Http;
        } else {
            return ApiConnector.Scheme.Https;
        }
    }

    public static String getHost(final String environment, final boolean isSandbox) {
        String host = Host.Product;
        // Sandbox takes priority over the environment name. Otherwise staging and develop pick
        // their own hosts, and anything else falls back to Host.Product.
        if (isSandbox) {
            host = Host.Sandbox;
        } else if (DxpConfig.Environment.STAGING.equals(environment)) {
            host = Host.Staging;
        } else if (DxpConfig.Environment.DEVELOP.equals(environment)) {
            host = Host.Develop;
        }
        return host;
    }

    public static String getDevice(String appId) {
        // An app ID starting with go_ gives Android, and anything else, including null, gives
        // android_app. For example, go_abc gives Android, while abc_go gives android_app.
        return appId != null && appId.startsWith("go_") ?
                DxpApi.Device.Android : DxpApi.Device.AndroidApp;
    }
}
