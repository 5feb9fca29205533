/*
 * Handles the reply to the award-record request sent by AwardRecordQuery and reports to that
 * query's callback. A JSON body whose "ret" is 0 is passed on as the raw data. Any other body, a
 * parse failure or a server error ends in onError with code -4 and the "awards_query_failed"
 * resource text.
 */
package com.dornero.android.activity.v3.tencent;

import android.util.Log;

import com.s1.lib.internal.RequestListener;
import com.s1.lib.internal.ServerError;
import com.dornero.android.activity.v3.SkynetActivityPlugin;

import org.json.JSONObject;

final class AwardRecordCallback implements RequestListener {
    final AwardRecordQuery query;

    AwardRecordCallback(AwardRecordQuery query) {
        this.query = query;
    }

    @Override
    public void onSuccess(Object data) {
        try {
            JSONObject json = new JSONObject(String.valueOf(data));
            // A body without a "ret" key falls through to the failure path, the same as a non-zero
            // value.
            if (json.has("ret")) {
                int ret = json.getInt("ret");
                if (ret == 0) {
                    if (query.callback != null) {
                        // Passes the original unparsed data, not the JSONObject, so the receiver
                        // must parse it again; an exception thrown here is caught below and also
                        // leads to the -4 error.
                        query.callback.onSuccess(data);
                    }
                    // This return skips the shared failure report below; every other path through
                    // the try, including exceptions, reaches it.
                    return;
                }
            }
            Log.e("TencentGiftBag", "queryUserAwardsRecord result:" + data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (query.callback != null) {
            String msg = SkynetActivityPlugin.getResValueByTag("awards_query_failed");
            query.callback.onError(-4, msg);
        }
    }

    @Override
    public void onError(ServerError error) {
        Log.e("TencentGiftBag",
                "queryUserAwardsRecord errorcode:" + error.err_code
                        + " error_msg:" + error.err_detail);

        if (query.callback != null) {
            String msg = SkynetActivityPlugin.getResValueByTag("awards_query_failed");
            query.callback.onError(-4, msg);
        }
    }
}
