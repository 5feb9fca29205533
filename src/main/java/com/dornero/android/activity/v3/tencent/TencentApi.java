/*
 * Defines the callback contract for QQ login and starts the login through the plugin registered as
 * "user_tencent". The plugin's result goes to a LoginResultHandler, which turns it into
 * LoginCallback calls. The private constructor means the class is used only through its static
 * login method.
 */
package com.dornero.android.activity.v3.tencent;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.SnsUserInterface;
import com.dornero.android.activity.v3.bean.TencentUser;
import com.tencent.tauth.Tencent;

public final class TencentApi {

    private final static String TAG = "TencentAPI";

    public interface LoginCallback {
        /**
         * 取消qq登录
         */
        void onCancel();

        /**
         * QQ登录成功
         *
         */
        void onSuccess(TencentUser user);

        /**
         * QQ登录失败
         */
        void onError(int code, String description);

    }

    public TencentUser user;
    private Tencent tencent;

    private TencentApi() {
        // private to prevent instantiation
    }

    /**
     * The plugin is looked up on each call, and the method returns before login completes; the
     * outcome arrives later through the callback wrapped in LoginResultHandler.
     */
    public static void login(Activity activity, LoginCallback callback) {
        final SnsUserInterface plugin = (SnsUserInterface) PluginManager
                .getInstance(null).getPlugin("user_tencent");
        plugin.getSnsToken(activity, null, new LoginResultHandler(callback));
    }

    private void logout(Context context, String appId) {
        if (tencent == null) {
            tencent = Tencent.createInstance(appId, context);
        }
        tencent.logout(context);
    }
}
