/*
 * Builds request maps for the activity server endpoints and passes each one to
 * NetworkHelper.request with an HTTP method, an endpoint path and the listener that receives the
 * reply. Each method starts from fixed keys, such as channel id and, depending on the method, app
 * key, SIM type or event id. It then merges the caller's params on top, so a caller key with the
 * same name replaces the fixed value. No state is kept between calls; AppContextProvider is read
 * again on every call.
 */
package com.dornero.android.activity.v3.nobel;

import com.s1.lib.utils.DeviceUtils;
import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.internal.NetworkHelper;
import com.s1.lib.internal.RequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * <br/>游戏活动相关接口请求
 */


public final class NobelApi {

    /**
     * Timeout in milliseconds (5 seconds), passed to the request overloads that take one.
     */
    private final static int TIMEOUT_MS = 5000;

	/**
	 * <br/>获取游戏活动列表
	 */
	public static void getActivityLists(Map<String, String> params, RequestListener listener) {
		Map<String, String> bizParams = new HashMap<String, String>();
		bizParams.put("consumer_key", AppContextProvider.getInstance().getAppKey());
		bizParams.put("channel_id", AppContextProvider.getInstance().getChannelId());

		// The SIM type int is sent as its decimal string, so 2 becomes "2".
		int sim = DeviceUtils.getSimType(AppContextProvider.getInstance().getContext());
		bizParams.put("sim_type", sim + "");
		// extend params (if have)
		if (null != params) {
			// Caller keys go in after the fixed ones, so a caller "channel_id" overrides the
			// configured one; a null map adds nothing.
			for (String key : params.keySet()) {
				bizParams.put(key, params.get(key));
			}
		}

		NetworkHelper.request("GET", "nobel/get_activity_lists", bizParams, 4353, null, TIMEOUT_MS, listener);
	}
	
	private static void reportGameData(Map<String, String> params, RequestListener listener) {
		Map<String, String> bizParams = new HashMap<String, String>();
		bizParams.put("consumer_key", AppContextProvider.getInstance().getAppKey());
		bizParams.put("channel_id", AppContextProvider.getInstance().getChannelId());
	
		// extend params (if have)
		if (null != params) {
			for (String key : params.keySet()) {
				bizParams.put(key, params.get(key));
			}
		}

		NetworkHelper.request("POST", "nobel/report_game_data", bizParams, 4353, null, listener);
	}
	
	public static void getUserEventInfo(int eid, Map<String, String> params, RequestListener listener) {
		Map<String, String> bizParams = new HashMap<String, String>();
		// No app key is sent for this call, unlike getActivityLists.
		bizParams.put("eid", eid + "");
		bizParams.put("channel_id", AppContextProvider.getInstance().getChannelId());
		if (null != params) {
			// putAll runs after the fixed keys, so a caller "eid" or "channel_id" replaces them.
			bizParams.putAll(params);
		}
		NetworkHelper.request("GET", "nobel/user_event_info", bizParams, 4353, null, TIMEOUT_MS, listener);
	}

	public static void joinEvent(int eid, String mobile, Map<String, String> params, RequestListener listener) {
		Map<String, String> bizParams = new HashMap<String, String>();
		bizParams.put("eid", eid + "");
		bizParams.put("channel_id", AppContextProvider.getInstance().getChannelId());
		// The mobile value is stored as given; HashMap accepts a null value, so a null mobile is
		// kept in the map.
		bizParams.put("mobile", mobile);
		if (null != params) {
			bizParams.putAll(params);
		}
		NetworkHelper.request("POST", "nobel/join_event", bizParams, 4353, null, TIMEOUT_MS, listener);
	}

	private static void addContact(String realname, String mobile, int rid, Map<String, String> params, RequestListener listener) {
		Map<String, String> bizParams = new HashMap<String, String>();
		bizParams.put("rid", rid + "");
		bizParams.put("realname", realname);
		bizParams.put("mobile", mobile);
		if (null != params) {
			for (String key : params.keySet()) {
				bizParams.put(key, params.get(key));
			}
		}
		NetworkHelper.request("POST", "nobel/add_contact", bizParams, 4353, null, TIMEOUT_MS, listener);
	}
	
}
