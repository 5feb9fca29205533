/*
 * Stand-in for the Xiaomi game-center SDK's login listener (com.xiaomi.gamecenter.sdk).
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    /** code 0 is a sign-in, with the account; anything else a failure. */
    void finishLoginProcess(int code, MiAccountInfo account);
}
