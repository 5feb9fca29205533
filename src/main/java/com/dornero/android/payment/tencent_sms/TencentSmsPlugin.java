/*
 * Charges payments by carrier SMS through the Tencent offline unipay SDK. onInitialize probes
 * which CM billing SDK is on the class path. onCreate builds the TencentUnipayAPI and, for SIMs
 * that are neither SIM_TELECOM nor SIM_UNICOM, configures the matching billing base and callback.
 * pay stores the caller's callback and posts a carrier-specific task to the handler. Every task
 * uses the shared unipayApi and goods and point fields, and every carrier callback reports through
 * payCallback, so onInitialize and onCreate must run before pay.
 */
package com.dornero.android.payment.tencent_sms;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.s1.data.json.ReportParams;
import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.s1.lib.plugin.interfaces.PaymentFrameAbstract;
import com.s1.lib.plugin.leisure.interfaces.OnAppInitListener;
import com.s1.lib.utils.DeviceUtils;
import com.s1.lib.util.Logger;
import com.tencent.unipay.offline.TencentUnipayAPI;

import java.util.HashMap;
import java.util.Map;

public class TencentSmsPlugin extends AbstractPaymentPlugin implements OnAppInitListener {
    public static final int TYPE_CM_GAME = 1;
    public static final int TYPE_CM_MM = 2;
    private static final String MERCHANT_NAME = "示例商户";
    private static final String SERVICE_PHONE = "4000000000";
    private static final int PAYMENT_CONFIG_ID = 29;
    private final String logTag = "TencentSmsPlugin";
    TencentUnipayAPI unipayApi;

    // set in onInitialize: TYPE_CM_GAME or TYPE_CM_MM, -1 when neither SDK is present
    int carrierType = -1;


    /**
     * Holds the callback of the most recent pay call. Every carrier callback reads this field, so
     * a new pay call redirects the result of a payment that is still running.
     */
    PluginCallback payCallback;


    /**
     * Goods and point IDs for the current payment. perform writes them for the SIM_TELECOM and
     * SIM_UNICOM paths, and MobilePayTask writes them for the CM path.
     */
    String goodsId, cmccGoodsId;
    int pointId;
    String cmccPointId;

    @Override
    public void pay(HashMap<String, Object> params, PluginCallback callback) {
        perform(params, callback);
    }

    private void notifyPaySuccess(ReportParams params) {
        PluginResult result = new PluginResult(PluginResult.ResultStatus.OK, params);
        if (payCallback != null) {
            payCallback.onHandlePluginResult(result);
        }
    }

    private void notifyPayFailed() {
        PluginResult result = new PluginResult(PluginResult.ResultStatus.ERROR);
        if (payCallback != null) {
            payCallback.onHandlePluginResult(result);
        }
    }

    private void notifyPayCanceled() {
        PluginResult result = new PluginResult(PluginResult.ResultStatus.CANCEL);
        if (payCallback != null) {
            payCallback.onHandlePluginResult(result);
        }
    }

    private void perform(HashMap<String, Object> params, PluginCallback callback) {
        Logger.info(logTag, "perform");
        Logger.debug(logTag, params.toString());
        payCallback = callback;
        String offerId = (String) params.get("offer_Id");
        String currentChannelId = AppContextProvider.getInstance().getChannelId();// 自动使用软件渠道号
        String currentGameId = (String) params.get("game_Id");///标识游戏ID
        String cmCode = (String) params.get("cm_code");//计费点的代码
        String currentGameName = (String) params.get("game.name");
        String currentGoodsName = (String) params.get("name");
        // isRepeat and price are unboxed, so both keys must be present with Boolean and Float
        // values, or this throws before any task is posted.
        boolean isRepeat = (Boolean) params.get("isRepeat");
        float priceFloat = (Float) params.get("price");
        // Prices below 1 are raised to 1 and the rest are truncated to whole units: 0.5 becomes 1,
        // and 6.99 becomes 6.
        if (priceFloat < 1) {
            priceFloat = 1;
        }
        int price = (int) priceFloat;

        // The SIM type picks the path: SIM_TELECOM first, then SIM_UNICOM, and any other value,
        // including an unknown SIM, takes the CM task.
        if (isSimCardCT()) {
            goodsId = (String) params.get("ct_goods_Id");
            // The point ID is parsed here, outside the try, so a missing or non-numeric
            // ct_point_Id throws from pay itself.
            pointId = Integer.parseInt((String) params.get("ct_point_Id"));
            try {
                // The 100 ms delay defers the SDK call to a later pass of the handler's queue. The
                // try only covers posting the task, not the task's own run.
                handler.postDelayed(new TelecomPayTask(this, offerId, currentChannelId, currentGameId, currentGameName, currentGoodsName, price), 100);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (isSimCardCU()) {
            goodsId = (String) params.get("cu_goods_Id");
            pointId = Integer.parseInt((String) params.get("cu_point_Id"));
            try {
                handler.postDelayed(new UnicomPayTask(this, offerId, currentChannelId, currentGameId, currentGameName, currentGoodsName, price), 100); // 一定延迟后生效
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            try {
                handler.postDelayed(new MobilePayTask(this, params, cmCode, offerId, currentChannelId, currentGameId,
                        currentGameName, currentGoodsName, price, isRepeat), 100); // 一定延迟后生效
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Logger.info(logTag, "onCreate");
        unipayApi = new TencentUnipayAPI(activity);
        // neither China Telecom nor China Unicom: set up the China Mobile billing base
        if (!isSimCardCT() && !isSimCardCU()) {

            Logger.debug(logTag, "tencent onCreate init cm_flag = " + carrierType);
            // carrierType comes from onInitialize; when it is -1, no CM callback is registered
            // here.
            if (carrierType == TYPE_CM_GAME) {
                Logger.debug(logTag, "tencent onCreate init cmcc");
                unipayApi.setMobileGameBase(11);
                unipayApi.setTencentUnipayMobileHEParams(null, MERCHANT_NAME, SERVICE_PHONE);
                unipayApi.setCallBack(new HeMobilePayCallback(this));
            }
            if (carrierType == TYPE_CM_MM) {
                Logger.debug(logTag, "tencent onCreate init cmmm");
                // The MM app ID and key are read from the pay config of the plugin registered as
                // "payment", using entry PAYMENT_CONFIG_ID.
                PaymentFrameAbstract paymentFrame = (PaymentFrameAbstract) PluginManager.getInstance(activity).getPlugin("payment");
                Map<String, Object> config = paymentFrame.getPayConfig(PAYMENT_CONFIG_ID);
                String cm_app_id = (String) config.get("cm_app_id");
                String cm_app_key = (String) config.get("cm_app_key");
                unipayApi.setMobileGameBase(12);
                unipayApi.setTencentUnipayMobileMMParams(cm_app_id, cm_app_key);
                unipayApi.setCallBack(new MmPayCallback(this));
            }
        }
        // init runs for every SIM type, after the optional CM setup above.
        unipayApi.init(1);
    }


    private boolean isSimCardCU() {
        return DeviceUtils.getSimType(AppContextProvider.getInstance().getContext()) == DeviceUtils.SIM_UNICOM;
    }

    private boolean isSimCardCT() {
        return DeviceUtils.getSimType(AppContextProvider.getInstance().getContext()) == DeviceUtils.SIM_TELECOM;
    }

    @Override
    protected void onInitialize(Context ctx) {
        try {
            // Class.forName with initialize set to false only checks that the class is present; it
            // does not run the class's static setup.
            Class.forName("cn.cmgame.billing.api.GameInterface", false, getClass()
                    .getClassLoader());
            Logger.debug(logTag, "tencent onInitialize cmcc");
            carrierType = TYPE_CM_GAME;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // This check runs second, so when both SDKs are present, carrierType ends as
            // TYPE_CM_MM.
            Class.forName("mm.sms.purchasesdk.SMSPurchase", false, getClass()
                    .getClassLoader());
            Logger.debug(logTag, "tencent onInitialize cmmm");
            carrierType = TYPE_CM_MM;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(Activity activity) {
        Logger.info(logTag, "onResume");
    }

    @Override
    public void onDestroy(Activity activity) {
        Logger.info(logTag, "onDestroy");
        if (unipayApi != null) unipayApi.destory();
    }

    @Override
    public boolean isEnabled() {
        boolean enabled = false;
        try {
            // The plugin is enabled only when the Tencent unipay SDK class can be loaded. Catching
            // Throwable also covers linkage errors, not just a missing class.
            Class.forName("com.tencent.unipay.offline.TencentUnipayAPI", false, getClass().getClassLoader());
            enabled = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return enabled;
    }

    @Override
    public void onAppInit(Activity activity) {
        Logger.info(logTag, "onAppInit");
    }


    void onCallBack(PluginResult payResult, PluginCallback callback) {
        notifyCallback(callback, payResult);
    }

}
