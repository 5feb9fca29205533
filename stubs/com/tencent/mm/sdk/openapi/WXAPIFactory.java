/*
 * Stand-in for the WeChat open SDK's factory (com.tencent.mm.sdk.openapi, libammsdk.jar), which
 * can't be had here. The api it gives talks to the stand-in WeChat app, WXApp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApp(context, appId);
    }
}
