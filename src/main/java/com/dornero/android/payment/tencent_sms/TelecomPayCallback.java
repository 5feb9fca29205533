/*
 * Maps the Tencent SDK result of a SIM_TELECOM SMS payment to a plugin result for the callback
 * saved by perform. Result codes 0 and 2 both report OK with paymethod 114. Any other code reports
 * ERROR, so this path never sends CANCEL.
 */
package com.dornero.android.payment.tencent_sms;

import com.s1.data.json.ReportParams;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.util.Logger;
import com.tencent.unipay.offline.TencentUnipayCallBack;

final class TelecomPayCallback implements TencentUnipayCallBack {
    final TelecomPayTask task;

    TelecomPayCallback(TelecomPayTask telecomPayTask) {
        this.task = telecomPayTask;
    }

    public final void OnResult(int resultCode, String resultMsg) {
        // The raw code and message are logged before mapping, which shows codes that end up as
        // ERROR.
        Logger.info("TencentSmsPlugin", "resultCode:" + resultCode + "  reslutMsg:" + resultMsg);
        if (resultCode == 0) {
            ReportParams reportParams = new ReportParams();
            reportParams.put("paymethod", "114");
            PluginResult payResult = new PluginResult(PluginResult.ResultStatus.OK, reportParams);
            // payCallback is whatever perform received, so with a null callback the result is
            // dropped.
            if (this.task.plugin.payCallback != null) {
                this.task.plugin.payCallback.onHandlePluginResult(payResult);
            }
        } else if (resultCode == 2) {
            ReportParams reportParams = new ReportParams();
            reportParams.put("paymethod", "114");
            PluginResult payResult = new PluginResult(PluginResult.ResultStatus.OK, reportParams);
            if (this.task.plugin.payCallback != null) {
                this.task.plugin.payCallback.onHandlePluginResult(payResult);
            }
        } else {
            PluginResult payResult = new PluginResult(PluginResult.ResultStatus.ERROR);
            if (this.task.plugin.payCallback != null) {
                this.task.plugin.payCallback.onHandlePluginResult(payResult);
            }
        }
    }
}
