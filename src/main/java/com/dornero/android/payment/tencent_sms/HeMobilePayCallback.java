/*
 * Turns the SDK's response for a CM game-base SMS payment into a plugin result for the callback
 * stored by TencentSmsPlugin.perform. Code 1 means OK with paymethod 112, code 2 means ERROR, and
 * every other code counts as a cancel. Each case then logs the item message together with buyInfo.
 */
package com.dornero.android.payment.tencent_sms;

import com.s1.data.json.ReportParams;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.util.Logger;
import com.tencent.unipay.offline.TencentUnipayHEMobilepayCallBack;

final class HeMobilePayCallback implements TencentUnipayHEMobilepayCallBack {
    /**
     * The plugin is only used to reach payCallback, which holds the callback of the most recent
     * pay call.
     */
    final TencentSmsPlugin plugin;

    HeMobilePayCallback(TencentSmsPlugin tencentSmsPlugin) {
        this.plugin = tencentSmsPlugin;
    }

    public final void onResult(int rspCode, String rspMsg, Object buyInfo) {
        String resultMessage = "";
        switch (rspCode) {
            case 1:
                ReportParams reportParams = new ReportParams();
                reportParams.put("paymethod", "112");
                PluginResult smsPayResult = new PluginResult(PluginResult.ResultStatus.OK, reportParams);
                // payCallback is whatever callback perform received, so a null callback means the
                // result is only logged.
                if (this.plugin.payCallback != null) {
                    this.plugin.payCallback.onHandlePluginResult(smsPayResult);
                }
                resultMessage = "购买道具：[" + rspMsg + "] 成功,详细信息如下：" + buyInfo.toString();
                break;
            case 2:
                PluginResult smsPayFail = new PluginResult(PluginResult.ResultStatus.ERROR);
                if (this.plugin.payCallback != null) {
                    this.plugin.payCallback.onHandlePluginResult(smsPayFail);
                }
                resultMessage = "购买道具：[" + rspMsg + "] 失败,详细信息如下：" + buyInfo.toString();
                break;
            // Any code other than 1 or 2 reaches here, including codes the SDK may add later, and
            // is reported as CANCEL.
            default:
                PluginResult smsPayCancel = new PluginResult(PluginResult.ResultStatus.CANCEL);
                if (this.plugin.payCallback != null) {
                    this.plugin.payCallback.onHandlePluginResult(smsPayCancel);
                }
                resultMessage = "购买道具：[" + rspMsg + "] 取消,详细信息如下：" + buyInfo.toString();
                break;
        }

        Logger.debug("TencentSmsPlugin", "tencent cmcc pay ->>>" + resultMessage);
    }
}
