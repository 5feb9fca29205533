/*
 * Stand-in for the Xiaomi game-center SDK's payment listener (com.xiaomi.gamecenter.sdk).
 */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    /** code 0 is paid; anything else is not. */
    void finishPayProcess(int code);
}
