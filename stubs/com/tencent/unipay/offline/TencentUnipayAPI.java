/*
 * Stand-in for Tencent's offline unipay SDK (com.tencent.unipay.offline.TencentUnipayAPI), which
 * can't be had here. It sends no SMS: each payment is answered to the callback set last, unpaid
 * (failure, or cancel on the HE path) unless a test called payNextOrder() first. The MM path also
 * fails without its app id and key. The codes are the stand-in's own, in the form its callers read.
 */
package com.tencent.unipay.offline;

import android.app.Activity;
import android.text.TextUtils;

public class TencentUnipayAPI {
    public static final int PAY_OK = 0;
    public static final int PAY_FAILED = -1;
    public static final int HE_PAY_OK = 1;
    public static final int HE_PAY_CANCEL = 3;

    private static boolean payNext;

    private Object callBack;
    private String mmAppId;
    private String mmAppKey;

    public TencentUnipayAPI(Activity activity) {
    }

    /** Makes the next payment answer paid (a test's own call). */
    public static synchronized void payNextOrder() {
        payNext = true;
    }

    private static synchronized boolean takePaid() {
        boolean paid = payNext;
        payNext = false;
        return paid;
    }

    public void init(int mode) {
    }

    public void destory() {
        callBack = null;
    }

    public void setMobileGameBase(int base) {
    }

    public void setTelecomGameBase(int base) {
    }

    public void setUnicomGameBase(int base) {
    }

    public void setTencentUnipayMobileHEParams(String unused, String merchantName, String servicePhone) {
    }

    public void setTencentUnipayMobileMMParams(String appId, String appKey) {
        mmAppId = appId;
        mmAppKey = appKey;
    }

    public void setCallBack(TencentUnipayCallBack callBack) {
        this.callBack = callBack;
    }

    public void setCallBack(TencentUnipayHEMobilepayCallBack callBack) {
        this.callBack = callBack;
    }

    public void smsPayEntry(String offerId, String channelId, String gameId, String gameName, String goodsId,
            String goodsName, int pointId, String price) {
        answer(takePaid(), goodsName);
    }

    public void smsMobileMMPayEntry(String cmCode, String unused, String offerId, String channelId, String gameId,
            String gameName, String goodsId, String goodsName, int pointId, String price) {
        boolean paid = takePaid();
        answer(paid && !TextUtils.isEmpty(mmAppId) && !TextUtils.isEmpty(mmAppKey), goodsName);
    }

    public void smsMobileHEPayEntry(int mode, boolean flag, boolean isRepeat, String pointId, String unused,
            String offerId, String channelId, String gameId, String gameName, String goodsId, String goodsName,
            String price) {
        answer(takePaid(), goodsName);
    }

    private void answer(boolean paid, String goodsName) {
        if (callBack instanceof TencentUnipayCallBack) {
            ((TencentUnipayCallBack) callBack).OnResult(paid ? PAY_OK : PAY_FAILED, goodsName);
        } else if (callBack instanceof TencentUnipayHEMobilepayCallBack) {
            ((TencentUnipayHEMobilepayCallBack) callBack).onResult(paid ? HE_PAY_OK : HE_PAY_CANCEL, goodsName,
                    goodsName);
        }
    }
}
