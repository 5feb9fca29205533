package com.dornero.android.activity.v3.manager;

import android.app.Activity;

import com.s1.lib.internal.AppContextProvider;
import com.dornero.android.activity.v3.impl.ActivityEventListener;
import com.dornero.android.activity.v3.impl.BaseActivityListener;
import com.dornero.android.activity.v3.impl.ResultListener;
import com.dornero.android.activity.v3.tencent.TencentAwards;

import java.util.Map;

/**
 * Handler for "tencent_awards_bag" activities: showing one queries the user's Tencent awards for
 * the activity's custom_event_id; reporting tells Tencent which awards ("awardids") were given out.
 * Both sign in with QQ first.
 */
public final class TencentAwardsHandler extends BaseActivityListener {

    @Override
    public final void showActivity(Activity activity, int activityId, ActivityEventListener listener) {
        // Tencent knows the event by its custom_event_id, not by the activity id.
        TencentAwards.queryAwards(activity, ActivityV3Manager.getCustomEventIdById(activityId), listener);
    }

    @Override
    public final void reportData(String type, Map<String, String> params, ResultListener listener) {
        // reportData gets no Activity, so the QQ sign-in runs over whichever activity is current.
        AppContextProvider provider = AppContextProvider.getInstance();
        // Keys are read as written, "qq_app_Key" with a capital K; without "awardids" in params,
        // null is passed on.
        TencentAwards.loginAndReportAwards(provider.getCurrentActivity(), provider.getConfigValue("qq_app_id"),
                provider.getConfigValue("qq_app_Key"), ActivityV3Manager.getCustomEventIdByType(type),
                params.get("awardids"), new ResultAdapter(this, listener));
    }
}
