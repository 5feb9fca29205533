/*
 * Stand-in for the Xiaomi game-center SDK's game kinds (com.xiaomi.gamecenter.sdk.entry).
 */
package com.xiaomi.gamecenter.sdk.entry;

public enum MiGameType {
    offline
}
