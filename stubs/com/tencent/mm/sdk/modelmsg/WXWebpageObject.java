/*
 * Stand-in for the WeChat open SDK's web page share content (com.tencent.mm.sdk.modelmsg,
 * libammsdk.jar), which can't be had here.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
