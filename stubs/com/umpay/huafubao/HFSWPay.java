/*
 * Stand-in for UMPay's Huafubao SMS pay SDK (com.umpay.huafubao.HFSWPay), which can't be had here.
 * It sends no SMS: a request is answered unpaid (onResult(false)) unless a test called
 * payNextOrder() first and the request names a merchant, goods and a whole amount in fen. It keeps
 * the last request it got.
 */
package com.umpay.huafubao;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Map;

public class HFSWPay {
    private static boolean payNext;
    private static Map lastRequest;

    private final HFSWPayListener listener;

    public HFSWPay(Activity activity, HFSWPayListener listener) {
        this.listener = listener;
    }

    /** Makes the next request answer paid (a test's own call). */
    public static synchronized void payNextOrder() {
        payNext = true;
    }

    /** The last request made, as it was given. */
    public static synchronized Map getLastRequest() {
        return lastRequest;
    }

    public void setRequest(Map request) {
        boolean paid;
        synchronized (HFSWPay.class) {
            lastRequest = request;
            paid = payNext && !TextUtils.isEmpty((String) request.get("merId"))
                    && !TextUtils.isEmpty((String) request.get("goodsId"))
                    && String.valueOf(request.get("amount")).matches("[1-9][0-9]*");
            payNext = false;
        }
        listener.onResult(paid);
    }
}
