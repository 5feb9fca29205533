/*
 * Stand-in for the Qihoo 360 game SDK's result callback (com.qihoo.gamecenter.sdk.common).
 */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
    /** data: JSON with error_code (0 paid, 1 failed, -1 cancelled) and error_msg. */
    void onFinished(String data);
}
