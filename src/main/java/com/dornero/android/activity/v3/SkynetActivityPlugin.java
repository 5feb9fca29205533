/*
 * Serves as the entry point of the activity plugin: it loads string resources once, starts a
 * login, fetches the activity list, opens activity views and reports award data. Most calls log
 * and return early when the caller's callback is null. Activity lookups go to ActivityV3Manager,
 * which reads the list cached by getActivityList, so showActivityView by id finds activities only
 * after that list has been fetched. Handler events and results come back to the caller through the
 * small adapter classes in this package.
 */
package com.dornero.android.activity.v3;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.internal.ResourceLoader;
import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.interfaces.ActivityV3Interface;
import com.dornero.android.activity.v3.impl.ActivityApi;
import com.dornero.android.activity.v3.impl.ActivityEventListener;
import com.dornero.android.activity.v3.impl.ResultListener;
import com.dornero.android.activity.v3.manager.ActivityV3Manager;
import com.dornero.android.activity.v3.manager.WishPoolActivity;
import com.dornero.android.activity.v3.tencent.TencentApi;

import java.util.List;
import java.util.Map;

public class SkynetActivityPlugin extends Plugin implements
        ActivityV3Interface {

    private static final String TAG = "SkynetActivityPlugin";

    /**
     * Shared by all instances and filled once. getResValueByTag reads it, so onInitialize must
     * have run before any string is looked up.
     */
    private static ResourceLoader resources;

    @Override
    protected void onInitialize(Context context) {

        // The null check makes later initializations reuse the resources loaded first.
        if (resources == null) {
            resources = new ResourceLoader(context);
            resources.addResources("skynet/activity/v3", "string",
                    new String[] { "values.xml" });
            resources.load();
        }
    }

    public static String getResValueByTag(String tag) {
        return resources.getString(tag);
    }

    @Override
    public void login(final Activity activity, PluginCallback callback) {

        if (callback == null) {
            Log.e(TAG, "PluginResultHandler callback object is null");
            return;
        }

        // An empty or missing "qq_app_id" config value ends the login with an ERROR result
        // carrying the "app_id_null" string, before TencentApi.login is called.
        String appid = AppContextProvider.getInstance().getConfigValue("qq_app_id");
        if (TextUtils.isEmpty(appid)) {
            Log.e(TAG, "app id is null");
            if (callback != null) {
                PluginResult result = new PluginResult(
                        PluginResult.ResultStatus.ERROR,
                        getResValueByTag("app_id_null"));
                if (callback != null) {
                    callback.onHandlePluginResult(result);
                }
            }

            return;
        }

        TencentApi.login(activity, new LoginCallback(this, callback));
    }

    @Override
    public void getActivityList(Map<String, String> params, PluginCallback callback) {

        if (callback == null) {
            Log.e(TAG, "PluginResultHandler callback object is null");
            return;
        }

        // The callback receives either the list stored earlier the same day or a fresh network
        // result.
        ActivityV3Manager.fetchActivityList(params, callback);
    }

    @Override
    public void showActivityView(Activity activity, int activityId,
            int wishTicketNum, ActivityV3Callback callback) {
        // This overload skips the cache checks of the other one and always uses WishPoolActivity,
        // passing the ticket count through.
        WishPoolActivity wishPool = new WishPoolActivity();
        ActivityEventListener target = new ActivityV3CallbackWrapper(this,
                callback);
        wishPool.showActivity(activity, activityId, wishTicketNum, target);
    }

    @Override
    public void showActivityView(Activity activity, int activityId,
            ActivityV3Callback callback) {

        if (callback == null) {
            Log.e(TAG, "showActivityView ActivityV3Callback object is null");
            return;
        }

        // Each of the three checks below reports the same failure, code -5 with the
        // "activity_no_found" text: the id is not in the cached list, its entry has no type, or
        // the type has no handler.
        if (!ActivityV3Manager.hasActivity(activityId)) {
            Log.e(TAG, "showActivityView activity on found");
            callback.onFailed(-5,
                    getResValueByTag("activity_no_found"));
            return;
        }

        String type = ActivityV3Manager.getActivityType(activityId);
        if (TextUtils.isEmpty(type)) {
            Log.e(TAG, "showActivityView activityType is null");
            callback.onFailed(-5,
                    getResValueByTag("activity_no_found"));
            return;
        }

        ActivityApi api = ActivityV3Manager.getActivityHandler(type);
        if (api == null) {
            Log.e(TAG, "showActivityView api is null");
            callback.onFailed(-5,
                    getResValueByTag("activity_no_found"));
            return;
        }

        ActivityEventListener target = new ActivityV3CallbackForwarder(this,
                callback);
        api.showActivity(activity, activityId, target);
    }

    @Override
    public void queryUserGameData(List<String> keywords, PluginCallback callback) {

        if (callback == null) {
            Log.e(TAG, "PluginResultHandler callback object is null");
            return;
        }
    }

    @Override
    public void reportUserGameData(String type, Map<String, String> params,
            PluginCallback callback) {

        if (callback == null) {
            Log.e(TAG, "PluginResultHandler callback object is null");
            return;
        }

        // Only this type is handled; for any other type the method returns without invoking
        // callback. type must be non-null.
        if (type.equals("tencent_awards_bag")) {
            ActivityApi api = ActivityV3Manager.getActivityHandler(type);
            ResultListener target = new ExchangeResultCallback(this, callback);
            api.reportData(type, params, target);
        }
    }

    private void onCallback(PluginCallback callback, PluginResult result) {
        if (callback != null) {
            callback.onHandlePluginResult(result);
        }
    }
}
