package com.dornero.android.payment.tencent_sms;

import com.s1.data.json.ReportParams;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.util.Logger;
import com.tencent.unipay.offline.TencentUnipayCallBack;

/**
 * Maps results for the TYPE_CM_MM mobile payment registered in onCreate; paymethod 111 identifies
 * this path in reports. Results go out through the plugin's onCallBack, on the main thread.
 */
final class MmPayCallback implements TencentUnipayCallBack {
    final TencentSmsPlugin plugin;

    MmPayCallback(TencentSmsPlugin tencentSmsPlugin) {
        this.plugin = tencentSmsPlugin;
    }

    /**
     * Called with the SDK's result. resultMsg is only logged and never reported.
     */
    public final void OnResult(int resultCode, String resultMsg) {
        Logger.info("TencentSmsPlugin", "resultCode:" + resultCode + "  reslutMsg:" + resultMsg);
        // As on the telecom and unicom paths, codes 0 and 2 are OK and every other code is ERROR.
        PluginResult payResult;
        if (resultCode == 0 || resultCode == 2) {
            ReportParams reportParams = new ReportParams();
            // Only the OK result carries report params. ERROR carries none, so the failing
            // resultCode is not passed on.
            reportParams.put("paymethod", "111");
            payResult = new PluginResult(PluginResult.ResultStatus.OK, reportParams);
        } else {
            payResult = new PluginResult(PluginResult.ResultStatus.ERROR);
        }
        // Both outcomes go through onCallBack with the plugin's payCallback.
        this.plugin.onCallBack(payResult, this.plugin.payCallback);
    }
}
