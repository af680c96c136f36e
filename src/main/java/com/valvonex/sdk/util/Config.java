/*
 * Keeps SDK settings in static fields that start with built-in defaults and are read through
 * static getters. parse overwrites them from the server's config JSON and keeps the current value
 * for any missing key. It derives the mediation timeout, throttle timeout and user engagement flag
 * from other values rather than from keys of their own. When sdk_disabled is 1, parse returns
 * right after setting that flag, so every other field keeps its prior value. The ad and config
 * URLs are built from protocol plus host, and setServerHost rebuilds that base.
 */
package com.valvonex.sdk.util;

import android.text.TextUtils;

import org.json.JSONObject;

public class Config {
    private static String serverHost = "adserver.example";
    private static String serverProtocol = "https";
    /**
     * Derived from protocol and host; setServerHost rebuilds it whenever the host changes.
     */
    private static String server = serverProtocol + "://" + serverHost;
    private static long initSdkTimeout = 10000;
    private static int httpRequestTimeout = 3000;
    private static boolean sdkDisabled = false;
    private static long loadAdTimeout = 10000;
    private static long showAdTimeout = 5000;
    private static long fetchAdTimeout = 3000;
    /**
     * Only the starting value: parse sets it to loadAdTimeout minus 500 instead of reading a key.
     */
    private static long mediateAdTimeout = 8000;
    private static int logLevel = 3;
    private static double maxRequestsPerSec = 2.0;
    private static long requestThrottleTimeout = 2000;
    private static long mediationSdkInitTimeAllowance = 3000;
    private static boolean coppaApplies = true;
    /**
     * Milliseconds: 1000 * 60 * 15 = 900000, fifteen minutes.
     */
    private static long maxAdCacheTime = 1000 * 60 * 15;
    private static String suppressedHttpParamsCsv = "adid,ua,lat,long,carrier,user_engagement_data";
    private static String userAgent = "";
    private static int adCacheSize = 20;
    /**
     * False by default because the default suppressed list above contains user_engagement_data.
     */
    private static boolean userEngagementEnabled = false;
    private static long sensorSamplingInterval = 1000;
    private static String sessionId = "";
    /**
     * 100 * 1024 = 102400 KB.
     */
    private static long lowMemoryThresholdKb = 100 * 1024;

    public static void parse(JSONObject configObj) throws Exception {
        Vlog.v("Config", "Config response: " + configObj.toString());

        // Only the value 1 disables the SDK; a missing key or any other number leaves it enabled.
        sdkDisabled = (configObj.optInt("sdk_disabled", 0) == 1);
        if (sdkDisabled) {
            Vlog.i("Config", "SDK disabled.  Will not initialize rest of config values.");
            return;
        }

        loadAdTimeout = configObj.optLong("load_ad_timeout_milliseconds", loadAdTimeout);
        showAdTimeout = configObj.optLong("show_ad_timeout_milliseconds", showAdTimeout);
        fetchAdTimeout = configObj.optLong("fetch_ad_timeout_milliseconds", fetchAdTimeout);
        // With the default load timeout of 10000 ms this gives 9500 ms.
        mediateAdTimeout = loadAdTimeout - 500;
        logLevel = configObj.optInt("debug_level", logLevel);
        maxRequestsPerSec = configObj.optDouble("max_requests_per_second", maxRequestsPerSec);
        // 80% of the load timeout, rounded: 10000 ms gives 8000 ms.
        requestThrottleTimeout = (Math.round(loadAdTimeout * 0.8));
        mediationSdkInitTimeAllowance = configObj.optLong("external_sdk_init_timeout_milliseconds", mediationSdkInitTimeAllowance);
        // A missing key counts as 1, so COPPA applies unless the server sends 0.
        coppaApplies = (configObj.optInt("coppa_applies", 1) != 0);
        // The server value is in seconds and is stored in milliseconds. A missing key round-trips
        // the current value, e.g. 900000 ms becomes 900 and then 900000 again.
        maxAdCacheTime = configObj.optLong("max_ad_cache_time_seconds", maxAdCacheTime / 1000) * 1000;

        String region = configObj.optString("activity_region_ad_server_dns_name", "");
        // A missing or empty region keeps the current host.
        if (!TextUtils.isEmpty(region)) {
            Vlog.v("Config", "Updating ad server host name to " + region);
            setServerHost(region);
        }

        suppressedHttpParamsCsv = configObj.optString("suppressed_data", suppressedHttpParamsCsv);
        // A substring test on the whole CSV: engagement data is enabled only when
        // user_engagement_data appears nowhere in the list.
        userEngagementEnabled = (suppressedHttpParamsCsv.indexOf("user_engagement_data") == -1);
        lowMemoryThresholdKb = configObj.optLong("low_memory_threshold_kb_android", lowMemoryThresholdKb);

        Vlog.v("Config", "loadAdTimeout=" + loadAdTimeout);
        Vlog.v("Config", "showAdTimeout=" + showAdTimeout);
        Vlog.v("Config", "fetchAdTimeout=" + fetchAdTimeout);
        Vlog.v("Config", "mediateAdTimeout=" + mediateAdTimeout);
        Vlog.v("Config", "logLevel=" + logLevel);
        Vlog.v("Config", "maxRequestsPerSec=" + maxRequestsPerSec);
        Vlog.v("Config", "requestThrottleTimeout=" + requestThrottleTimeout);
        Vlog.v("Config", "mediationSdkInitTimeAllowance=" + mediationSdkInitTimeAllowance);
        Vlog.v("Config", "coppaApplies=" + coppaApplies);
        Vlog.v("Config", "maxAdCacheTime=" + maxAdCacheTime);
        Vlog.v("Config", "suppressedHttpParamsCsv=" + suppressedHttpParamsCsv);
        Vlog.v("Config", "userEngagementEnabled=" + userEngagementEnabled);
        Vlog.v("Config", "lowMemoryThreshold=" + lowMemoryThresholdKb);
    }

    public static boolean getSdkDisabled() {
        return sdkDisabled;
    }

    public static long getInitSdkTimeout() {
        return initSdkTimeout;
    }

    public static long getLoadAdTimeout() {
        return loadAdTimeout;
    }

    public static long getShowAdTimeout() {
        return showAdTimeout;
    }

    public static long getFetchAdTimeout() {
        return fetchAdTimeout;
    }

    public static int getHttpRequestTimeout() {
        return httpRequestTimeout;
    }

    public static long getMediateAdTimeout() {
        return mediateAdTimeout;
    }

    public static String getConfigServerUrl() {
        return server + "/vrts/config.vap";
    }

    public static String getAdServerUrl() {
        return server + "/vrts/request.vap";
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static double getMaxRequestsPerSec() {
        return maxRequestsPerSec;
    }

    public static long getRequestThrottleTimeout() {
        return requestThrottleTimeout;
    }

    public static long getMediationSdkInitTimeAllowance() {
        return mediationSdkInitTimeAllowance;
    }

    public static void setServerHost(String _serverHost) {
        serverHost = _serverHost;
        // Rebuilding here makes both URL getters use the new host, while the protocol stays as set
        // above.
        server = serverProtocol + "://" + serverHost;
    }

    public static boolean getCoppaApplies() {
        return coppaApplies;
    }

    public static long getMaxAdCacheTime() {
        return maxAdCacheTime;
    }

    public static String getSuppressedHttpParamsCsv() {
        // Null appears only after setSuppressedHttpParamsCsv(null); in that case the built-in list
        // is returned.
        return suppressedHttpParamsCsv != null ? suppressedHttpParamsCsv : "adid,ua,lat,long,carrier,user_engagement_data";
    }

    public static void setSuppressedHttpParamsCsv(String csv) {
        suppressedHttpParamsCsv = csv;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static void setUserAgent(String userAgent) {
        Config.userAgent = userAgent;
    }

    public static int getAdCacheSize() {
        return adCacheSize;
    }

    public static boolean getUserEngagementEnabled() {
        return userEngagementEnabled;
    }

    public static long getSensorSamplingInterval() {
        return sensorSamplingInterval;
    }

    public static boolean isLocationParamSuppressed() {
        if (!TextUtils.isEmpty(suppressedHttpParamsCsv)) {
            // The list is split on commas and each token is compared exactly, so a token with
            // surrounding spaces does not match. A null or empty list means location is not
            // suppressed.
            for (String param : suppressedHttpParamsCsv.split(",")) {
                if ("lat".equals(param) || "long".equals(param)) {
                    return true;
                }

            }

        }

        return false;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String _sessionId) {
        sessionId = _sessionId;
    }

    public static long getLowMemoryThresholdKb() {
        return lowMemoryThresholdKb;
    }
}
