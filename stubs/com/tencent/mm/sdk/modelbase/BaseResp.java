/*
 * Stand-in for the WeChat open SDK's answer base (com.tencent.mm.sdk.modelbase, libammsdk.jar),
 * which can't be had here.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /** How a request ended: done, a general error, cancelled by the user, refused, or not supported. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -3;
        int ERR_UNSUPPORT = -4;
    }

    public int errCode;
    public String transaction;

    public abstract int getType();
}
