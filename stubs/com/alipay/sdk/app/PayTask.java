/*
 * Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask), which can't be had here. It
 * hands the order to stub.alipay.AlipayService, whose answer comes back with its sign URL-encoded.
 * No Alipay account is on this device.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import stub.alipay.AlipayService;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String payInfo) {
        return AlipayService.pay(payInfo, true);
    }

    public boolean checkAccountIfExist() {
        return false;
    }
}
