/*
 * Stand-in for the WeChat open SDK's app data share content (com.tencent.mm.sdk.modelmsg,
 * libammsdk.jar), which can't be had here.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
