/*
 * Stand-in for Tencent's offline unipay SDK (com.tencent.unipay.offline), which can't be had here:
 * the answer of an SMS payment (telecom, unicom and China Mobile MM paths).
 */
package com.tencent.unipay.offline;

public interface TencentUnipayCallBack {
    void OnResult(int resultCode, String resultMsg);
}
