/*
 * Receives the reply to the user event info request. On success the "result" object is parsed with
 * Gson into owner.activityInfos. On error a placeholder holding the error text and left_num 0
 * replaces it, joinFailed is set, and ERR_CODE_NOT_ALLOWED is copied to errorCode. Both paths
 * write under owner.lock and then call the optional InfoCallback.
 */
package com.dornero.android.activity.v3.manager;

import com.google.gson.Gson;
import com.s1.lib.internal.RequestListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.util.Logger;
import com.dornero.android.activity.v3.bean.ActivityInfos;

import org.json.JSONObject;

final class ActivityInfoCallback implements RequestListener {
	final WishPoolActivity owner;
	final WishPoolActivity.InfoCallback callback;

	ActivityInfoCallback(WishPoolActivity owner,
			WishPoolActivity.InfoCallback infoCallback) {
		this.owner = owner;
		callback = infoCallback;
	}

	@Override
	public final void onSuccess(Object object) {
		try {
			JSONObject result = new JSONObject(object.toString());
			JSONObject data = result.getJSONObject("result");
			synchronized (owner.lock) {
				owner.activityInfos = null;
				owner.activityInfos = new Gson().fromJson(data.toString(),
						ActivityInfos.class);
			}
		} catch (Exception e) {
			// If the body is not JSON or lacks "result", activityInfos keeps its old value; if
			// Gson fails, the field is already null.
			e.printStackTrace();
		}
		if (callback != null) {
			callback.onComplete();
		}
	}

	@Override
	public final void onError(ServerError err) {
		Logger.error("WishPoolActivity",
				"fun:requestUserActivityInfo onFail error:" + err.err_code
						+ " & " + err.toString());
		synchronized (owner.lock) {
			if (err.err_code == WishPoolActivity.ERR_CODE_NOT_ALLOWED) {
				owner.errorCode = WishPoolActivity.ERR_CODE_NOT_ALLOWED;
			}
			owner.activityInfos = null;
			owner.activityInfos = new ActivityInfos();
			owner.activityInfos.msg = err.toString();
			owner.joinFailed = true;
			owner.activityInfos.left_num = 0;
		}
		if (callback != null) {
			callback.onComplete();
		}
	}
}
