/*
 * Stand-in for the Xiaomi game-center SDK's signed-in account (com.xiaomi.gamecenter.sdk.entry).
 */
package com.xiaomi.gamecenter.sdk.entry;

public final class MiAccountInfo {
    private final String uid;

    public MiAccountInfo(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
