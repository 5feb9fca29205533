/*
 * Stand-in for the WeChat open SDK's request base (com.tencent.mm.sdk.modelbase, libammsdk.jar),
 * which can't be had here.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** The caller's id for the request; the answer carries it back. */
    public String transaction;

    public abstract int getType();
}
