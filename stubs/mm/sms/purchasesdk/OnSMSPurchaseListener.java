/*
 * Stand-in for China Mobile MM's SMS purchase SDK (mm.sms.purchasesdk), which can't be had here:
 * the listener that SMSPurchase answers.
 */
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {
    void onInitFinish(int code);

    /** extras: "Paycode" and "TradeID" of a paid order. */
    void onBillingFinish(int code, HashMap extras);
}
