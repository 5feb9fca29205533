/*
 * Runs after QQ login as the LoginCallback for reporting awards. On login success it builds the
 * same kind of signed GET as the record query, but with REPORT_ACTION and an extra awardids field.
 * It signs the string against "/v3/user/myapp_user_award" with the app key and sends it to
 * AppConfig.TENCENT_OPENAPI_URL, with AwardReportCallback as the listener. A cancelled login or a
 * null signature ends in code -6 with the "report_awards_failed" text; login errors pass through
 * unchanged.
 */
package com.dornero.android.activity.v3.tencent;

import android.util.Log;

import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.NetworkHelper;
import com.dornero.android.activity.v3.SkynetActivityPlugin;
import com.dornero.android.activity.v3.bean.TencentUser;
import com.s1.lib.utils.DeviceUtils;

final class AwardReportTask implements TencentApi.LoginCallback {
    final TencentAwards.AwardCallback callback;
    final String appId;
    /**
     * Sent as one string exactly as given, without URL encoding before sending.
     */
    final String awardIds;
    final int taskId;
    final String appKey;

    AwardReportTask(TencentAwards.AwardCallback callback, String appId,
                    String awardIds, int taskId, String appKey) {
        this.callback = callback;
        this.appId = appId;
        this.awardIds = awardIds;
        this.taskId = taskId;
        this.appKey = appKey;
    }

    @Override
    public void onSuccess(TencentUser user) {
        // awardids sits between appid and cmd so the keys stay alphabetical; the signed string and
        // the sent string are the same, so new fields belong here, before signing.
        StringBuffer parmas = new StringBuffer();
        parmas.append("appid=" + appId);
        parmas.append("&awardids=" + awardIds);
        parmas.append("&cmd=" + TencentAwards.REPORT_ACTION);
        parmas.append("&format=json");
        parmas.append("&openid=" + user.openid);
        parmas.append("&openkey=" + user.access_token);
        parmas.append("&pf=" + user.pf);
        parmas.append("&taskid=" + taskId);
        // userip is the device's local IPv4 address, read at the moment the request is built.
        parmas.append("&userip=" + DeviceUtils.getLocalIpv4Address(true));

        String sig = TencentAwards.signRequest(appKey, "GET",
                "/v3/user/myapp_user_award", parmas.toString());

        // A null sig means building or hashing the base string failed; reporting -6 here stops an
        // unsigned request from going out.
        if (sig == null) {
            Log.e("TencentGiftBag", "reportPutAwardsResult signature is null");
            String msg = SkynetActivityPlugin
                    .getResValueByTag("report_awards_failed");
            if (callback != null) {
                callback.onError(-6, msg);
            }
            return;
        }

        String params = parmas.toString() + "&sig=" + sig;
        NetworkHelper.request("GET",
                AppConfig.TENCENT_OPENAPI_URL + "?"
                        + params, null, 16777216, null,
                new AwardReportCallback(this));
    }

    @Override
    public void onCancel() {
        // Only the report path logs a cancel; the record query reports its cancel without logging.
        Log.e("TencentGiftBag", "User cancel qq login");
        if (callback != null) {
            String msg = SkynetActivityPlugin
                    .getResValueByTag("report_awards_failed");
            callback.onError(-6, msg);
        }
    }

    @Override
    public void onError(int code, String msg) {
        if (callback != null) {
            callback.onError(code, msg);
        }
    }
}
