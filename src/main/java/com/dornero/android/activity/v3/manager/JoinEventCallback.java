/*
 * Receives the reply to the join request posted by WishPoolActivity.joinEvent. On success it
 * parses "result" into owner.awardsInfos. Under owner.lock it uses one ticket and copies the new
 * count, message and prize list into activityInfos. It then reports one join to the listener and
 * the won prizes to the page. On error the page gets a JSON object with ret -1 and the error text.
 */
package com.dornero.android.activity.v3.manager;

import com.google.gson.Gson;
import com.s1.lib.internal.RequestListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.util.Logger;
import com.dornero.android.activity.v3.bean.AwardsInfos;

import org.json.JSONArray;
import org.json.JSONObject;

final class JoinEventCallback implements RequestListener {
	final WishPoolActivity owner;
	final WishPoolActivity.JoinCallback callback;

	JoinEventCallback(WishPoolActivity owner,
			WishPoolActivity.JoinCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void onSuccess(Object object) {
		Logger.debug("WishPoolActivity", "reportUserJoinEvent onSuccess object:" + object.toString());
		try {
			JSONObject response = new JSONObject(object.toString());
			JSONObject result = response.getJSONObject("result");
			owner.awardsInfos = null;
			owner.awardsInfos = new Gson().fromJson(result.toString(), AwardsInfos.class);
			if (owner.awardsInfos != null) {
				synchronized (owner.lock) {
					owner.ticketNum--;
					// Expects activityInfos to have been set by an earlier info reply; if it is
					// null, the exception is caught and neither report below is sent.
					owner.activityInfos.allow_unlimit_free = owner.awardsInfos.allow_unlimit_free;
					owner.activityInfos.left_num = owner.awardsInfos.left_num;
					owner.activityInfos.msg = owner.awardsInfos.msg;
					// The prize list is refreshed in place, so a null list stays null and keeps
					// its old identity otherwise.
					if (owner.activityInfos.prizes != null) {
						owner.activityInfos.prizes.clear();
						owner.activityInfos.prizes.addAll(owner.awardsInfos.prizes);
					}
				}
			}
			// A reply without "prizes_get" still counts as a join; the won prizes go to the page as msg.
			owner.reportNumber();
			JSONArray prizes = result.optJSONArray("prizes_get");
			owner.reportResult(WishPoolActivity.RET_SUCCESS, prizes == null ? "" : owner.buildPrizeArray(prizes));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onError(ServerError err) {
		Logger.error("WishPoolActivity", "reportUserJoinEvent onFail error == " + err.toString());
		try {
			JSONObject result = new JSONObject();
			result.put("ret", -1);
			result.put("msg", err.toString());
			owner.wishPoolJs.onReportFinish(result.toString());
		} catch (Exception e) {
		}
	}
}
