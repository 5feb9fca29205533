/*
 * Stand-in for the WeChat open SDK's image share content (com.tencent.mm.sdk.modelmsg,
 * libammsdk.jar), which can't be had here.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;

    public WXImageObject(byte[] imageData) {
        this.imageData = imageData;
    }
}
