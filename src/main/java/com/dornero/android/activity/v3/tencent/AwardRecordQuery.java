/*
 * Runs after QQ login as the LoginCallback for an award-record query. On success it builds the
 * open-API query string from the app id, QUERY_ACTION, the user's openid, access token and pf, the
 * task id and the local IPv4 address. It signs that string with TencentAwards.signRequest, appends
 * the signature and sends a GET to AppConfig.TENCENT_OPENAPI_URL, with AwardRecordCallback
 * handling the reply. A cancelled login maps to code -4, and login errors pass their own code
 * through.
 */
package com.dornero.android.activity.v3.tencent;

import android.util.Log;

import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.NetworkHelper;
import com.dornero.android.activity.v3.SkynetActivityPlugin;
import com.dornero.android.activity.v3.bean.TencentUser;
import com.s1.lib.utils.DeviceUtils;

final class AwardRecordQuery implements TencentApi.LoginCallback {
    final TencentAwards.AwardCallback callback;
    final String appId;
    final int taskId;
    final String appKey;

    AwardRecordQuery(TencentAwards.AwardCallback callback, String appId,
                     int taskId, String appKey) {
        this.callback = callback;
        this.appId = appId;
        this.taskId = taskId;
        this.appKey = appKey;
    }

    @Override
    public void onSuccess(TencentUser user) {
        // Keys are appended in alphabetical order, and this exact string is both signed and sent,
        // so any field must be added here before signRequest is called; values are not
        // URL-encoded.
        StringBuffer parmas = new StringBuffer();
        parmas.append("appid=" + appId);
        parmas.append("&cmd=" + TencentAwards.QUERY_ACTION);
        parmas.append("&format=json");
        parmas.append("&openid=" + user.openid);
        parmas.append("&openkey=" + user.access_token);
        parmas.append("&pf=" + user.pf);
        parmas.append("&taskid=" + taskId);
        parmas.append("&userip=" + DeviceUtils.getLocalIpv4Address(true));

        // This path enters only the signature base string; the request URL itself is
        // TENCENT_OPENAPI_URL.
        String sig = TencentAwards.signRequest(appKey, "GET",
                "/v3/user/myapp_user_award", parmas.toString());

        // signRequest returns null when encoding or HMAC fails; that ends the query with -4 rather
        // than sending an unsigned request.
        if (sig == null) {
            Log.e("TencentGiftBag", "queryUserAwardsRecord signature is null");
            String msg = SkynetActivityPlugin
                    .getResValueByTag("awards_query_failed");
            if (callback != null) {
                callback.onError(-4, msg);
            }
            return;
        }

        // signRequest has already escaped '=' and '+' in sig, so it is appended raw.
        String params = parmas.toString() + "&sig=" + sig;
        NetworkHelper.request("GET",
                AppConfig.TENCENT_OPENAPI_URL + "?"
                        + params, null, 16777216, null,
                new AwardRecordCallback(this));
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            String msg = SkynetActivityPlugin.getResValueByTag("awards_query_failed");
            callback.onError(-4, msg);
        }
    }

    @Override
    public void onError(int code, String msg) {
        if (callback != null) {
            callback.onError(code, msg);
        }
    }
}
