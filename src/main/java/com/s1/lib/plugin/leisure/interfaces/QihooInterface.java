/*
 * A user contract: an init call, an authorization check, a user id getter, and a login from an
 * activity with an account.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;

public interface QihooInterface {

    void init();

    boolean isAuthorized();

    String getQihooUserId();

    void login(Activity activity, String account, PluginCallback callback);
}
