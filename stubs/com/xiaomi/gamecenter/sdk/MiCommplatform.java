/*
 * Stand-in for the Xiaomi game-center SDK (com.xiaomi.gamecenter.sdk), which can't be had here.
 * Init keeps the app's id and key; login signs in a user made from them and the calling app;
 * an offline purchase answers unpaid unless a test's own call (setPaid) says otherwise.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOffline;

public final class MiCommplatform {
    /** Login or purchase did not go through (no app id/key, or not paid). */
    public static final int FAILED = -1;

    private static MiCommplatform instance;
    private static boolean paid;

    private final MiAppInfo appInfo;

    private MiCommplatform(MiAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    /** Null until Init. */
    public static MiCommplatform getInstance() {
        return instance;
    }

    public static void Init(Activity activity, MiAppInfo appInfo) {
        instance = new MiCommplatform(appInfo);
    }

    /** A test's own call: whether the purchases after it are paid. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (TextUtils.isEmpty(appInfo.getAppId()) || TextUtils.isEmpty(appInfo.getAppKey())) {
            listener.finishLoginProcess(FAILED, null);
            return;
        }
        listener.finishLoginProcess(0, new MiAccountInfo(appInfo.getAppId() + "_" + activity.getPackageName()));
    }

    public void miUniPayOffline(Activity activity, MiBuyInfoOffline buyInfo, OnPayProcessListener listener) {
        listener.finishPayProcess(paid ? 0 : FAILED);
    }
}
