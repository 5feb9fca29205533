/*
 * Keeps the activity list as a raw JSON string, answers lookups on it, and decides whether to
 * reuse a stored list or request a new one. fetchActivityList serves a list stored earlier on the
 * same calendar day; otherwise requestActivityList queries the server, and ActivityListCallback
 * stores the reply and refreshes cachedData. Each lookup parses cachedData again, walks
 * result.data only when result.total_num is above zero, and returns a field of the first matching
 * entry. An empty cache, no match or a parse error gives null, -1 or false. getActivityHandler
 * maps an activity type string to a new handler object.
 */
package com.dornero.android.activity.v3.manager;

import android.text.TextUtils;

import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.internal.NetworkHelper;
import com.s1.lib.internal.RequestListener;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.utils.DeviceUtils;
import com.s1.lib.util.Logger;
import com.s1.lib.utils.PrefsStore;
import com.dornero.android.activity.v3.impl.ActivityApi;
import com.dornero.android.activity.v3.impl.BaseActivityListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityV3Manager {

    private static final String TAG = "ActivityV3Manager";

    /**
     * Raw response text of the last list fetched or restored in this process; null until
     * fetchActivityList or ActivityListCallback sets it. It is static, so all callers share one
     * copy.
     */
    static String cachedData = null;

    static void clearCache() {
        cachedData = null;
    }

    static void setCachedData(String data) {
        cachedData = data;
    }

    /**
     * Matching ignores case, so "SIM_TYPE_BAG" also gives a FlowOrderHandler, and any other type
     * returns null. type must be non-null. Each call builds a new handler.
     */
    public static ActivityApi getActivityHandler(String type) {

        Logger.debug(TAG, "getActivityHandler activityName:" + type);

        BaseActivityListener handler = null;
        if (type.equalsIgnoreCase("sim_type_bag")) {
            handler = new FlowOrderHandler();
        } else if (type
                .equalsIgnoreCase("tencent_awards_bag")) {
            handler = new TencentAwardsHandler();
        }

        return handler;
    }

    /**
     * Returns the whole matching entry as JSON text. A missing "result", "total_num" or "id" key
     * ends the search with null, because getJSONObject and getInt throw JSONException, which is
     * caught here.
     */
    public static String getActivityJson(int id) {

        String json = null;
        if (!TextUtils.isEmpty(cachedData)) {

            try {
                JSONObject jsonObj = new JSONObject(cachedData);
                jsonObj = jsonObj.getJSONObject("result");
                // Example: {"result":{"total_num":0,"data":[...]}} returns null without reading
                // data, even if data is not empty.
                if (jsonObj.getInt("total_num") > 0) {

                    JSONArray arr = jsonObj.getJSONArray("data");
                    int length = arr.length();
                    if (arr != null && length > 0) {

                        for (int i = 0; i < length; i++) {
                            JSONObject data = arr.getJSONObject(i);
                            int value = data.getInt("id");
                            if (value == id) {
                                json = data.toString();
                                break;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json;
    }

    /**
     * Returns true on the first entry whose "id" equals id. Entries without an "id" are skipped,
     * and any exception while parsing leaves the result false.
     */
    public static boolean hasActivity(int id) {

        boolean result = false;

        if (!TextUtils.isEmpty(cachedData)) {
            try {
                JSONObject jsonObj = new JSONObject(cachedData);
                jsonObj = jsonObj.getJSONObject("result");
                if (jsonObj.has("total_num")
                        && jsonObj.getInt("total_num") > 0) {

                    JSONArray arr = jsonObj.getJSONArray("data");
                    int length = arr.length();

                    for (int i = 0; i < length; i++) {

                        JSONObject data = arr.getJSONObject(i);
                        if (data.has("id")) {
                            int value = data.getInt("id");
                            if (value == id) {
                                result = true;
                                break;
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Only an entry whose id matches and which has a "type" ends the search. A matching entry
     * without a type lets the loop go on to a later entry with the same id.
     */
    public static String getActivityType(int activityId) {

        String result = null;

        if (!TextUtils.isEmpty(cachedData)) {
            try {
                JSONObject jsonObj = new JSONObject(cachedData);
                jsonObj = jsonObj.getJSONObject("result");
                if (jsonObj.has("total_num")
                        && jsonObj.getInt("total_num") > 0) {

                    JSONArray arr = jsonObj.getJSONArray("data");
                    int length = arr.length();

                    for (int i = 0; i < length; i++) {

                        JSONObject data = arr.getJSONObject(i);
                        if (data.has("id")) {
                            int value = data.getInt("id");
                            if (value == activityId) {
                                if (data.has("type")) {
                                    result = data
                                            .getString("type");
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Unlike the id lookups, this one matches on "type", ignoring case, and returns the first such
     * entry's "custom_event_id". -1 means no match, no such field, or a parse error. Example: type
     * "Sim_Type_Bag" matches an entry with "sim_type_bag" and custom_event_id 12, giving 12.
     */
    public static int getCustomEventIdByType(String type) {

        int result = -1;

        if (!TextUtils.isEmpty(cachedData)) {
            try {
                JSONObject jsonObj = new JSONObject(cachedData);
                jsonObj = jsonObj.getJSONObject("result");

                if (jsonObj.has("total_num")
                        && jsonObj.getInt("total_num") > 0) {

                    JSONArray arr = jsonObj.getJSONArray("data");

                    int length = arr.length();

                    for (int i = 0; i < length; i++) {

                        JSONObject data = arr.getJSONObject(i);

                        if (data.has("type")) {
                            String value = data
                                    .getString("type");

                            if (value != null) {
                                if (value.equalsIgnoreCase(type)) {
                                    if (data.has("custom_event_id")) {
                                        result = data
                                                .getInt("custom_event_id");
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Uses the same scan keyed on "id" and returns the "custom_event_id" of the first matching
     * entry that has one, else -1.
     */
    public static int getCustomEventIdById(int id) {

        int result = -1;

        if (!TextUtils.isEmpty(cachedData)) {
            try {
                JSONObject jsonObj = new JSONObject(cachedData);
                jsonObj = jsonObj.getJSONObject("result");

                if (jsonObj.has("total_num")
                        && jsonObj.getInt("total_num") > 0) {

                    JSONArray arr = jsonObj.getJSONArray("data");
                    int length = arr.length();

                    for (int i = 0; i < length; i++) {

                        JSONObject data = arr.getJSONObject(i);
                        if (data.has("id")) {
                            int value = data.getInt("id");
                            if (value == id) {
                                if (data.has("custom_event_id")) {
                                    result = data
                                            .getInt("custom_event_id");
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns the "h5_url" of the first entry with this id that has one. FlowOrderHandler treats
     * null or empty as activity not found.
     */
    public static String getH5Url(int id) {

        String result = null;

        if (!TextUtils.isEmpty(cachedData)) {
            try {
                JSONObject jsonObj = new JSONObject(cachedData);
                jsonObj = jsonObj.getJSONObject("result");

                if (jsonObj.has("total_num")
                        && jsonObj.getInt("total_num") > 0) {

                    JSONArray arr = jsonObj.getJSONArray("data");
                    int length = arr.length();

                    for (int i = 0; i < length; i++) {
                        JSONObject data = arr.getJSONObject(i);
                        if (data.has("id")) {
                            int value = data.getInt("id");

                            if (id == value) {
                                if (data.has("h5_url")) {
                                    result = data
                                            .getString("h5_url");
                                    break;
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * A null callback ends the call before any cache or network work, so nothing is fetched or
     * cached.
     */
    public static void fetchActivityList(Map<String, String> params,
            PluginCallback callback) {

        if (callback == null) {
            Logger.error(TAG, "PluginResultHandler is null");
            return;
        }

        String storedList = PrefsStore
                .getString("skynet_activity_v3_activity_list_data_cache");
        // Reuse requires a non-empty stored list and a stored request time above zero; otherwise
        // the list is requested again.
        if (storedList != null && !"".equals(storedList)) {

            long lastReqTime = PrefsStore
                    .getLong("skynet_activity_v3_activity_list_req_time");
            if (lastReqTime > 0) {

                long currentTime = System.currentTimeMillis();
                Calendar current = Calendar.getInstance();
                current.setTimeInMillis(currentTime);
                Calendar lastReq = Calendar.getInstance();
                lastReq.setTimeInMillis(lastReqTime);

                int currYear = current.get(Calendar.YEAR);
                int lastReqYear = lastReq.get(Calendar.YEAR);
                // Year, month and day of month are compared in turn, so reuse lasts until local
                // midnight, not for 24 hours. Example: a list fetched at 23:50 is fetched again at
                // 00:10 the next day, while one fetched at 00:10 is still reused at 23:50.
                boolean cacheExpired = currYear != lastReqYear;

                if (!cacheExpired) {
                    int currMon = current.get(Calendar.MONTH);
                    int lastReqMon = lastReq.get(Calendar.MONTH);
                    cacheExpired = currMon != lastReqMon;
                }

                if (!cacheExpired) {
                    int currDay = current.get(Calendar.DAY_OF_MONTH);
                    int lastReqDay = lastReq.get(Calendar.DAY_OF_MONTH);
                    cacheExpired = currDay != lastReqDay;
                }

                if (!cacheExpired) {
                    // When cachedData is empty, as in a new process, the still valid stored list
                    // is restored here for lookups such as hasActivity. A non-empty cachedData is
                    // left as it is, even if it differs from storedList.
                    if (TextUtils.isEmpty(cachedData)) {
                        clearCache();
                        setCachedData(storedList);
                    }
                    PluginResult result = new PluginResult(
                            PluginResult.ResultStatus.OK, storedList);
                    deliverResult(callback, result);
                    return;
                }
            }

            requestActivityList(params, callback);
        } else {
            requestActivityList(params, callback);
        }
    }

    private static void requestActivityList(Map<String, String> params,
            PluginCallback callback) {

        // The caller's callback is reached only through ActivityListCallback, once the request
        // finishes.
        RequestListener target = new ActivityListCallback(callback);
        Map<String, String> reqParam = new HashMap<String, String>();

        reqParam.put("consumer_key", AppContextProvider.getInstance().getAppKey());
        reqParam.put("channel_id", AppContextProvider.getInstance().getChannelId());
        reqParam.put("sim_type",
                "" + DeviceUtils.getSimType(AppContextProvider.getInstance().getContext()));

        // Caller parameters are copied after the defaults, so a caller key such as "channel_id"
        // replaces the default value.
        if (params != null) {

            for (String key : params.keySet()) {
                reqParam.put(key, params.get(key));
            }
        }

        NetworkHelper.request("GET", "nobel/get_activity_lists", reqParam,
                4353, null, 5000, target);
    }

    /**
     * Delivers the result only when the callback is non-null, though fetchActivityList has already
     * rejected a null callback.
     */
    private static void deliverResult(PluginCallback callback,
            PluginResult result) {
        if (callback != null) {
            callback.onHandlePluginResult(result);
        }
    }
}
