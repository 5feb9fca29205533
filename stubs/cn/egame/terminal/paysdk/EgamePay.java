/*
 * Stand-in for China Telecom's Egame pay SDK (cn.egame.terminal.paysdk.EgamePay), in its Map form,
 * which can't be had here. It sends no SMS: a payment is answered failed (unpaid) unless a test
 * called payNextOrder() first. The error code is the stand-in's own.
 */
package cn.egame.terminal.paysdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class EgamePay {
    public static final int NOT_PAID = -1;

    private static boolean payNext;

    private EgamePay() {
    }

    /** Makes the next payment answer paid (a test's own call). */
    public static synchronized void payNextOrder() {
        payNext = true;
    }

    public static void init(Context context) {
    }

    public static void pay(Context context, Map params, EgamePayListener listener) {
        boolean paid;
        synchronized (EgamePay.class) {
            paid = payNext;
            payNext = false;
        }
        Map<String, String> answer = new HashMap<String, String>(params);
        if (paid) {
            listener.paySuccess(answer);
        } else {
            listener.payFailed(answer, NOT_PAID);
        }
    }
}
