/*
 * Stand-in for the SDK's own sign-in service (the "user" plugin), a service that isn't rebuilt
 * here. It signs in whoever asks, with a user made from the account given (or a generated one),
 * and keeps that user for the session.
 */
package com.s1.user;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UserPlugin extends Plugin implements UserInterface {

    private Map<String, Object> user;

    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public boolean isAuthorized() {
        return user != null;
    }

    @Override
    public PluginResult getSkynetUser() {
        if (user == null) {
            return new PluginResult(PluginResult.ResultStatus.ERROR, "not signed in");
        }
        return new PluginResult(PluginResult.ResultStatus.OK, new JSONObject(user).toString());
    }

    @Override
    public void login(Activity activity, String account, LoginScene scene, PluginCallback callback) {
        String name = account == null || account.isEmpty() ? "player_" + createId(6) : account;
        Map<String, Object> signedIn = new HashMap<String, Object>();
        signedIn.put("PID", String.valueOf(Math.abs(name.hashCode())));
        signedIn.put("GID", getApplicationContext().getPackageName());
        signedIn.put("NICK_NAME", name);
        user = signedIn;
        notifyCallback(callback, getSkynetUser());
    }

    @Override
    public Object getExtendValue(String key) {
        return user == null ? null : user.get(key);
    }
}
