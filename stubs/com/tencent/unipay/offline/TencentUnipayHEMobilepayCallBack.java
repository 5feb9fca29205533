/*
 * Stand-in for Tencent's offline unipay SDK (com.tencent.unipay.offline), which can't be had here:
 * the answer of a China Mobile game-base (HE) payment.
 */
package com.tencent.unipay.offline;

public interface TencentUnipayHEMobilepayCallBack {
    void onResult(int resultCode, String resultMsg, Object buyInfo);
}
