/*
 * Stand-in for China Mobile MM's SMS purchase SDK (mm.sms.purchasesdk), which can't be had here.
 * It sends no SMS: init needs the app info, and an order is answered unpaid unless a test called
 * payNextOrder() first. The codes are the stand-in's own; 1001 is the paid answer its callers read.
 */
package mm.sms.purchasesdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.UUID;

public class SMSPurchase {
    public static final int INIT_OK = 100;
    public static final int INIT_NO_APP_INFO = 101;
    public static final int BILL_ORDER_OK = 1001;
    public static final int BILL_NOT_PAID = 1200;
    public static final int BILL_NOT_INIT = 1202;

    private static SMSPurchase instance;
    private static boolean payNext;

    private String appId;
    private String appKey;
    private boolean initialized;

    public static synchronized SMSPurchase getInstance() {
        if (instance == null) {
            instance = new SMSPurchase();
        }
        return instance;
    }

    /** Makes the next order answer paid (a test's own call). */
    public static synchronized void payNextOrder() {
        payNext = true;
    }

    public void setAppInfo(String appId, String appKey, int skin) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void smsInit(Context context, OnSMSPurchaseListener listener) {
        initialized = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        listener.onInitFinish(initialized ? INIT_OK : INIT_NO_APP_INFO);
    }

    public void smsOrder(Activity activity, String payCode, OnSMSPurchaseListener listener, String orderId) {
        boolean paid;
        synchronized (SMSPurchase.class) {
            paid = initialized && payNext;
            payNext = false;
        }
        if (!paid) {
            listener.onBillingFinish(initialized ? BILL_NOT_PAID : BILL_NOT_INIT, null);
            return;
        }
        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("Paycode", payCode);
        extras.put("TradeID", orderId != null ? orderId : UUID.randomUUID().toString().replace("-", ""));
        listener.onBillingFinish(BILL_ORDER_OK, extras);
    }

    public static String getReason(int code) {
        switch (code) {
            case INIT_OK: return "init ok";
            case INIT_NO_APP_INFO: return "no app id or app key";
            case BILL_ORDER_OK: return "order paid";
            case BILL_NOT_PAID: return "order not paid";
            case BILL_NOT_INIT: return "not initialised";
            default: return "code " + code;
        }
    }
}
