/*
 * Watches for running apps named on a server-supplied blacklist. checkBlacklist picks where the
 * list comes from: a server request when nothing is cached, the cache when it is under a day old,
 * or else a refresh that falls back to the cache on error. applyBlacklist parses the JSON and
 * starts a background scan thread. On a match, reportBlacklistedApp sends an event and shows the
 * dialog. The static blacklist and resources fields are shared with the handler and the dialog.
 */
package com.dornero.android.impl;

import android.app.Activity;
import android.os.HandlerThread;

import com.dsstate.track.DsStateAPI;
import com.s1.lib.internal.ResourceLoader;
import com.s1.lib.utils.DeviceUtils;
import com.s1.lib.util.Logger;
import com.s1.lib.utils.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用检测类
 */
public final class AppBlacklistChecker {
    private static final String TAG = "AppBlackListChecker";

    /**
     * Scan period: 10 * 1000 = 10,000 ms between passes.
     */
    static final int PROCESS_CHECK_INTERVAL_MS = 10 * 1000;
    static final String BLACKLIST_KEY = "skynet_impl_app_blacklist";
    static final String REQ_TIME_KEY = "skynet_impl_req_time";
    private static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;


    static List<String> blacklist;

    /**
     * 恶意插件检测
     *
     * @param resources 资源加载器
     * @param activity 程序Activity
     */
    public static void checkBlacklist(ResourceLoader resources, Activity activity) {
        // Without GET_TASKS the whole check is skipped: no request is made and no scan thread
        // starts.
        if (!DeviceUtils.hasPermission(activity, "android.permission.GET_TASKS")) {
            return;
        }
        AppBlacklistChecker.resources = resources;
        String cachedBlacklist = PrefsStore.getString(BLACKLIST_KEY);
        if (cachedBlacklist == null || "".equals(cachedBlacklist)) {
            ServerRequest.request(null, new BlacklistEmptyCallback(activity));
            return;
        }

        long loadTime = PrefsStore.getLong(REQ_TIME_KEY);
        long nowTime = System.currentTimeMillis();
        // A cached list fetched less than 86,400,000 ms ago is applied directly. For example, a
        // list saved 23 hours ago is reused, while one saved 25 hours ago triggers a refresh.
        if (loadTime != -1 && nowTime - loadTime < ONE_DAY_MILLIS) {
            applyBlacklist(activity, cachedBlacklist);
        } else {
            ServerRequest.request(null, new BlacklistResponseCallback(activity, cachedBlacklist));
        }

    }

    //检测应用程序
    static void applyBlacklist(Activity activity, String apps) {
        if (blacklist != null) {
            blacklist.clear();
        }

        blacklist = parseBlacklist(apps);

        // An unparsable reply (null) or an empty result array starts no scan thread.
        if (blacklist == null || blacklist.size() <= 0) {
            return;
        }

        //检测应用
        HandlerThread processCheckThread = new HandlerThread("apk_backlist_check_thread");
        processCheckThread.start();
        new ProcessCheckHandler(processCheckThread.getLooper(), activity).sendEmptyMessage(0);
    }


    /**
     * Expects an object such as {"result":["pkg.a","pkg.b"]} and returns its entries as strings; a
     * JSON error returns null.
     */
    private static List<String> parseBlacklist(String response) {
        JSONArray array;
        List<String> list;
        try {
            JSONObject json = new JSONObject(response);
            if (json != null) {
                array = json.getJSONArray("result");
                list = new ArrayList<String>();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.getString(i));
                    }
                    Logger.debug(TAG, "server config apk blackList == " + list.toString());
                    return list;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(TAG, "parser game config error!");
        }
        return null;
    }

    // 上报并展示对话框
    static void reportBlacklistedApp(Activity activity, String appName) {
        // The dialog is posted through runOnUiThread because this is called from the scan thread.
        DsStateAPI.onActionReportEvent(9030);
        if (activity != null) {
            activity.runOnUiThread(new MaliciousPluginDialog(appName, activity));
        }
    }

    static ResourceLoader resources;
}
