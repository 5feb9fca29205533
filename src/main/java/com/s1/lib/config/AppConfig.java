package com.s1.lib.config;

import java.util.Map;

/**
 * The settings that the SDK reads as fields. AppContextProvider fills them from the settings
 * asset and refreshes them when a setting changes.
 */
public final class AppConfig {

    /** Debug logging and test-only behaviour. Setting "debug". */
    public static boolean DEBUG;

    /** The SDK server, ending in "/". Setting "server_url". */
    public static String SERVER_URL;

    /** The payment notify server, ending in "/". Setting "payment_server_url". */
    public static String paymentServerUrl;

    /** 3 and 4 are test environments. Setting "environment". */
    public static int environment;

    /** Tencent's open-API address. Setting "tencent_openapi_url". */
    public static String TENCENT_OPENAPI_URL;

    private static boolean useOrderId;

    private AppConfig() {
    }

    /** Whether MM orders carry the SDK's own order id. Setting "use_order_id". */
    public static boolean useOrderId() {
        return useOrderId;
    }

    /**
     * Overwrites every field from the map, so a setting missing from the map resets its field to
     * null, 0 or false.
     */
    public static void apply(Map<String, String> settings) {
        // Only "true", in any case, turns it on. An absent setting or any other text is false.
        DEBUG = "true".equalsIgnoreCase(settings.get("debug"));
        SERVER_URL = settings.get("server_url");
        paymentServerUrl = settings.get("payment_server_url");
        TENCENT_OPENAPI_URL = settings.get("tencent_openapi_url");
        // An absent setting means 0. Non-numeric text throws NumberFormatException.
        environment = settings.get("environment") == null ? 0 : Integer.parseInt(settings.get("environment"));
        useOrderId = "true".equalsIgnoreCase(settings.get("use_order_id"));
    }
}
