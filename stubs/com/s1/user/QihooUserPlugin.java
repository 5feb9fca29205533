/*
 * Stand-in for the 360 sign-in service (the "user_qihoo_sns" plugin), a service that isn't
 * rebuilt here. login signs in a user made from the account given (or a generated one).
 */
package com.s1.user;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.leisure.interfaces.QihooInterface;

public class QihooUserPlugin extends Plugin implements QihooInterface {

    private String userId;

    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public void init() {
    }

    @Override
    public boolean isAuthorized() {
        return userId != null;
    }

    @Override
    public String getQihooUserId() {
        return userId;
    }

    @Override
    public void login(Activity activity, String account, PluginCallback callback) {
        userId = account == null || account.isEmpty() ? createId(10) : account;
        notifyCallback(callback, new PluginResult(PluginResult.ResultStatus.OK, userId));
    }
}
