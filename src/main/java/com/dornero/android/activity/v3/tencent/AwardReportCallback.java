/*
 * Handles the reply to the award report sent by AwardReportTask. A JSON body whose "ret" is 0 is
 * passed to the task's callback as the raw data. A missing or non-zero "ret", or an unparsable
 * body, gives onError(-6) with the "report_awards_failed" text; a server error gives -6 with the
 * server's own detail as the message.
 */
package com.dornero.android.activity.v3.tencent;

import android.util.Log;

import com.s1.lib.internal.RequestListener;
import com.s1.lib.internal.ServerError;
import com.dornero.android.activity.v3.SkynetActivityPlugin;

import org.json.JSONObject;

final class AwardReportCallback implements RequestListener {
    final AwardReportTask report;

    AwardReportCallback(AwardReportTask report) {
        this.report = report;
    }

    @Override
    public void onSuccess(Object data) {
        try {
            JSONObject json = new JSONObject(String.valueOf(data));
            // has() is checked first, so a body without "ret" takes the else branch instead of
            // throwing from getInt.
            if (json.has("ret") && json.getInt("ret") == 0) {
                if (report.callback != null) {
                    report.callback.onSuccess(data);
                }
            } else {
                Log.e("TencentGiftBag", "reportPutAwardsResult result:"
                        + data.toString());
                if (report.callback != null) {
                    String msg = SkynetActivityPlugin
                            .getResValueByTag("report_awards_failed");
                    report.callback.onError(-6, msg);
                }
            }

        } catch (Exception e) {
            // This also catches exceptions thrown by the callback's onSuccess, which then receives
            // a -6 error as well.
            e.printStackTrace();
            if (report.callback != null) {
                String msg = SkynetActivityPlugin
                        .getResValueByTag("report_awards_failed");
                report.callback.onError(-6, msg);
            }
        }
    }

    @Override
    public void onError(ServerError error) {
        Log.e("TencentGiftBag", "errorcode:" + error.err_code + " error_msg:"
                + error.err_detail);
        if (report.callback != null) {
            // Unlike the other failure paths, the message here is the server's err_detail rather
            // than a resource string.
            report.callback.onError(-6, error.err_detail);
        }
    }
}
