package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;

public interface UserInterface {

    enum LoginScene {
        /**
         * The only scene so far: a login started in the background during initialization.
         */
        BACKGROUND_LOGIN_FROM_INIT
    }

    boolean isAuthorized();

    /** OK with the signed-in user, or ERROR when nobody is signed in. */
    PluginResult getSkynetUser();

    /**
     * The outcome is reported through the callback.
     */
    void login(Activity activity, String account, LoginScene scene, PluginCallback callback);

    /** A value of the signed-in user: "PID", "GID" or "NICK_NAME". */
    Object getExtendValue(String key);
}
