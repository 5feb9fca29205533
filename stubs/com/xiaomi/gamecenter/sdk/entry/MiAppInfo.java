/*
 * Stand-in for the Xiaomi game-center SDK's app description (com.xiaomi.gamecenter.sdk.entry).
 */
package com.xiaomi.gamecenter.sdk.entry;

public final class MiAppInfo {
    private String appId;
    private String appKey;
    private MiGameType appType;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppType(MiGameType appType) {
        this.appType = appType;
    }
}
