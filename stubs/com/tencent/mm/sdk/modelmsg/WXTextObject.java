/*
 * Stand-in for the WeChat open SDK's text share content (com.tencent.mm.sdk.modelmsg,
 * libammsdk.jar), which can't be had here.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
