/*
 * Stand-in for the Duoku (Baidu DK) single-player SDK's settings (com.duoku.platform.single),
 * which can't be had here. It keeps the values it is made with.
 */
package com.duoku.platform.single.callback;

public class DKPlatformSettings {

    public enum SdkMode {
        SDK_PAY
    }

    private final String appId;
    private final String appKey;
    private final String appSecret;
    private final int type;
    private final SdkMode mode;

    public DKPlatformSettings(String appId, String appKey, String appSecret, int type, SdkMode mode) {
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.type = type;
        this.mode = mode;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
