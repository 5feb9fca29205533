/*
 * Runs the wish pool event. showActivity checks that the event has an H5 page URL, stores the
 * listener, event id and ticket count, starts the user event info request and opens the page on
 * the UI thread. The page, through WishPoolJs, reads getActivityStatus and calls joinEvent. The
 * replies arrive in ActivityInfoCallback and JoinEventCallback, which write activityInfos,
 * awardsInfos, ticketNum, joinFailed and errorCode back into this object. Prize details are looked
 * up by pz_identity in the cached activity JSON of the event. Join results reach the page only
 * through wishPoolJs, so setWishPoolJs has to be called first.
 */
package com.dornero.android.activity.v3.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.internal.NetworkHelper;
import com.s1.lib.internal.RequestListener;
import com.dornero.android.activity.v3.SkynetActivityPlugin;
import com.dornero.android.activity.v3.bean.ActivityInfos;
import com.dornero.android.activity.v3.bean.AwardsInfos;
import com.dornero.android.activity.v3.impl.ActivityEventListener;
import com.dornero.android.activity.v3.impl.BaseActivityListener;
import com.dornero.android.activity.v3.js.WishPoolJs;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WishPoolActivity extends BaseActivityListener {
	private static final String TAG = "WishPoolActivity";

	/**
	 * Value of "ret" sent to the page after a successful join; a failed join sends -1.
	 */
	static final int RET_SUCCESS = 1;

	private int eventId;
	WishPoolJs wishPoolJs;

	ActivityInfos activityInfos;
	AwardsInfos awardsInfos;

	/**
	 * Monitor that the network callbacks and getActivityStatus hold while they read or write the
	 * activity state.
	 */
	byte[] lock = new byte[1];

	ActivityEventListener reporter;
	/**
	 * Wish tickets the user holds; set by showActivity and lowered by one on each successful join
	 * reply.
	 */
	int ticketNum = 0;

	/**
	 * Set only when the info request fails; getActivityStatus then answers 102 or 103 without
	 * looking at left_num.
	 */
	boolean joinFailed = false;
	int errorCode = -1;

	/**
	 * Status codes returned as "code" by getActivityStatus.
	 */
	private static final int CODE_CAN_ACTIVITY = 100;
	private static final int CODE_NO_INFO = 101;
	private static final int CODE_ALREADY_JOINED = 102;
	private static final int CODE_NO_CHANCE = 103;
	private static final int CODE_NO_TICKET = 104;

	/**
	 * Server error code that makes getActivityStatus report CODE_NO_CHANCE instead of
	 * CODE_ALREADY_JOINED after a failed info request.
	 */
	static final int ERR_CODE_NOT_ALLOWED = 10001;

	public final void setWishPoolJs(WishPoolJs wishPoolJs) {
		this.wishPoolJs = wishPoolJs;
	}

	@Override
	public final void showActivity(Activity activity, int eventId, int ticketNum,
			ActivityEventListener listener) {
		// An event without an H5 URL fails at once with -5 and changes no state.
		String url = ActivityV3Manager.getH5Url(eventId);
		if (TextUtils.isEmpty(url)) {
			// 如果url为空，直接返回-5错误
			Log.e(TAG, "showActivity url is null");
			listener.onFailed(-5, SkynetActivityPlugin.getResValueByTag("activity_no_found"));
			return;
		}

		reporter = listener;
		this.eventId = eventId;
		this.ticketNum = ticketNum;
		// Until the info reply has been stored, getActivityStatus answers with code 101.
		requestUserEventInfo(eventId, new UserInfoLoadedCallback(this));

		activity.runOnUiThread(new ShowWishPoolTask(this, activity, eventId, url, listener));
	}

	@Override
	public final void dismissActivity(Activity activity, int eventId,
			ActivityEventListener callback) {
	}

	/**
	 * Repeats the info request for the stored eventId.
	 */
	private void requestUserEventInfo() {
		requestUserEventInfo(eventId, new UserInfoLoadedCallback(this));
	}

	/**
	 * Returns only the prize_list of the cached activity JSON, wrapped as {"prize_list":[...]}. An
	 * empty cache, unparsable JSON or a missing prize_list all give an empty list.
	 */
	public static String getRawActivityInfo(int eventId) {
		String activityJson = ActivityV3Manager.getActivityJson(eventId);

		String str = "";
		JSONObject result = new JSONObject();
		try {
			if (TextUtils.isEmpty(activityJson)) {
				result.put("prize_list", new JSONArray());
				str = result.toString();
			} else {
				JSONObject dataObj = new JSONObject(activityJson);
				result.put("prize_list", dataObj.getJSONArray("prize_list"));
				str = result.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			str = "{\"prize_list\":[]}";
		}
		return str;
	}

	/**
	 * Returns the cached activity JSON unchanged, or "{}" when it is null or empty.
	 */
	private static String getPrizeList(int eventId) {
		String activityJson = ActivityV3Manager.getActivityJson(eventId);
		String str = activityJson;
		try {
			JSONObject result = new JSONObject();
			if (TextUtils.isEmpty(activityJson)) {
				str = result.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			str = "{}";
		}
		return str;
	}

	/**
	 * Builds the status JSON for the page under lock. No info gives 101, and a failed info request
	 * gives 102 or 103. left_num of 0 or less gives 103; otherwise the answer is 100 with a ticket
	 * or 104 without. The last two also carry the details of the first prize in activityInfos.
	 * Example: left_num 2 and ticketNum 0 give code 104 with is_can_activity false.
	 */
	public final String getActivityStatus() {
		synchronized (lock) {
			if (activityInfos != null) {
				if (joinFailed) {
					try {
						JSONObject result = new JSONObject();
						if (errorCode == ERR_CODE_NOT_ALLOWED) {
							result.put("code", CODE_NO_CHANCE);
						} else {
							result.put("code", CODE_ALREADY_JOINED);
						}
						result.put("is_can_activity", false);
						result.put("msg", activityInfos.msg);
						result.put("wish_ticket_num", ticketNum);
						result.put("left_number", activityInfos.left_num);
						return result.toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (activityInfos.left_num > 0) {
					if (ticketNum > 0) { // 还有券 100
						try {
							JSONObject result = new JSONObject();
							result.put("is_can_activity", true);
							result.put("msg", activityInfos.msg);
							result.put("code", CODE_CAN_ACTIVITY);
							result.put("wish_ticket_num", ticketNum);
							result.put("left_number", activityInfos.left_num);// 剩余次数
							result.put("prize", getPrizeInfo(activityInfos.getPrizeList().get(0).pz_identity));
							return result.toString();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else { // 没券 104
						try {
							JSONObject result = new JSONObject();
							result.put("is_can_activity", false);
							result.put("msg", activityInfos.msg);
							result.put("code", CODE_NO_TICKET);
							result.put("wish_ticket_num", ticketNum);
							result.put("left_number", activityInfos.left_num);// 剩余次数
							result.put("prize", getPrizeInfo(activityInfos.getPrizeList().get(0).pz_identity));
							return result.toString();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else { // 没有可以参加的活动,剩余数量为0 103
					try {
						JSONObject result = new JSONObject();
						result.put("is_can_activity", false);
						result.put("code", CODE_NO_CHANCE);
						result.put("msg", activityInfos.msg);
						result.put("wish_ticket_num", ticketNum);
						result.put("left_number", activityInfos.left_num);
						return result.toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				try { // 没有活动信息
					JSONObject result = new JSONObject();
					result.put("code", CODE_NO_INFO); // 还没有加载活动Info
					result.put("is_can_activity", false);
					result.put("msg", "");
					result.put("wish_ticket_num", ticketNum);
					result.put("left_number", 0);
					return result.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Reached only when building the chosen object threw.
			return "{}";
		}
	}

	/**
	 * Posts the join for event eid, with pz_identity sent as the "mobile" parameter;
	 * JoinEventCallback handles the reply.
	 */
	public final void joinEvent(int eid, String pz_identity, final JoinCallback callback) {
		RequestListener listener = new JoinEventCallback(this, callback);
		// 发送请求
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("eid", eid + "");
		reqParams.put("channel_id", AppContextProvider.getInstance().getChannelId());
		reqParams.put("mobile", pz_identity);
		NetworkHelper.request("POST",
				"nobel/join_event", reqParams, 4353, null,
				5000, listener);
	}

	/**
	 * Tells the listener that one join happened by passing {"number":1} to onPayMoney; reporter is
	 * set in showActivity.
	 */
	void reportNumber() {
		try {
			JSONObject result = new JSONObject();
			result.put("number", 1);
			String msg = result.toString();
			reporter.onPayMoney(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends {"ret":result,"msg":msg} to the page; msg is either an empty string or the JSONArray
	 * from buildPrizeArray, which is embedded as an array.
	 */
	void reportResult(int result, Object msg) {
		try {
			JSONObject res = new JSONObject();
			res.put("ret", result);
			res.put("msg", msg);
			wishPoolJs.onReportFinish(res.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Looks up the prize with the given identity in the cached activity config.
	private JSONObject getPrizeInfo(String pz_identity) {
		// Matching ignores case and stops at the first hit. With an empty cache or no match the
		// object stays empty; if the matching entry lacks a field, the exception is caught and the
		// object keeps what was put so far.
		JSONObject prize = new JSONObject();
		try {
			String activityJson = ActivityV3Manager.getActivityJson(eventId);
			if (activityJson != null && !activityJson.equals("")) {
				JSONObject jo = new JSONObject(activityJson);
				JSONArray jsonArray = jo.getJSONArray("prize_list");
				int count = jsonArray.length();

				// set info
				for (int i = 0; i < count; i++) {
					JSONObject prizeItem = jsonArray.getJSONObject(i);
					if (pz_identity.equalsIgnoreCase(prizeItem
							.getString("pz_identity"))) {
						String name = prizeItem.getString("pz_name");
						String desc = prizeItem.getString("pz_desc");
						int number = prizeItem.getInt("pz_num");
						String url = prizeItem.getString("pz_url");
						int pz_type = prizeItem.getInt("pz_type");
						prize.put("pz_angle", prizeItem.getDouble("pz_angle"));
						prize.put("pz_name", name);
						prize.put("pz_desc", desc);
						prize.put("pz_num", number);
						prize.put("pz_url", url);
						prize.put("pz_type", pz_type);
						prize.put("prizes", prizeItem.getJSONArray("game_prop_list"));
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prize;
	}

	/**
	 * Count from the last join reply, or 0 before any reply.
	 */
	private int getTicketCount() {
		if (awardsInfos != null) {
			return awardsInfos.getCount();
		}
		return 0;
	}

	// Matches each won prize against the cached prize list; a failing entry is skipped.
	JSONArray buildPrizeArray(JSONArray prizes) {
		// index counts only matched prizes, so the output has no gaps. Example: won prizes A, X, B
		// where X is not in the cache give the two-element array [A, B].
		JSONArray array = new JSONArray();
		int index = 0;
		int count = prizes.length();
		for (int i = 0; i < count; i++) {
			try {
				JSONObject item = prizes.getJSONObject(i);
				String pz_identity = item.getString("pz_identity");
				// The cache is reread and parsed for every won prize; if it is empty, the prizes
				// matched so far are returned.
				String activityJson = ActivityV3Manager.getActivityJson(eventId);
				if (activityJson == null || "".equals(activityJson)) {
					return array;
				}
				JSONObject dataObj = new JSONObject(activityJson);
				JSONArray prizeList = dataObj.getJSONArray("prize_list");
				if (prizeList != null) {
					int prizeCount = prizeList.length();
					// set info
					for (int j = 0; j < prizeCount; j++) {
						JSONObject prizeItem = prizeList.getJSONObject(j);
						if (pz_identity.equalsIgnoreCase(prizeItem
								.getString("pz_identity"))) {
							String name = prizeItem.getString("pz_name");
							String desc = prizeItem.getString("pz_desc");
							int number = prizeItem.getInt("pz_num");
							String url = prizeItem.getString("pz_url");
							int pz_type = prizeItem.getInt("pz_type");
							// prizes of type 1 are also passed to the listener
							if (1 == pz_type) {
								reporter.onPutAwards(item.toString());
							}
							JSONObject prize = new JSONObject();
							prize.put("pz_angle", prizeItem.getDouble("pz_angle"));
							prize.put("pz_name", name);
							prize.put("pz_desc", desc);
							prize.put("pz_num", number);
							prize.put("pz_url", url);
							prize.put("pz_type", pz_type);
							prize.put("prizes", prizes);
							array.put(index, prize);
							index++;
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return array;
	}

	/**
	 * Called once the info request has finished, whether it succeeded or failed.
	 */
	public interface InfoCallback {
		void onComplete();
	}

	public interface JoinCallback {
		void onSuccess();

		void onFail();

		void onCancel();
	}

	/**
	 * Fetches the user's state for event id; ActivityInfoCallback stores the result under lock and
	 * then calls infoCallback.
	 */
	private void requestUserEventInfo(int id, final InfoCallback infoCallback) {
		RequestListener listener = new ActivityInfoCallback(this, infoCallback);
		// 发送请求
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("eid", id + "");
		reqParams.put("channel_id", AppContextProvider.getInstance().getChannelId());
		NetworkHelper.request("GET",
				"nobel/user_event_info", reqParams, 4353, null, 5000, listener);
	}
}
