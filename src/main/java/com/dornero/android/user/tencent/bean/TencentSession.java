package com.dornero.android.user.tencent.bean;

import com.google.gson.Gson;

/**
 * QQ登录会话 (the QQ sign-in response, with the app id and the time it was received)
 */
public class TencentSession {
    public String app_id;
    /** When the session was received, in ms. */
    public long gotTime;
    public String openid;
    public String access_token;
    public String pf;

    /** The session as JSON, from which it (or a TencentUser) is read back. */
    @Override
    public String toString() {
        // Gson writes every field under its own name, so renaming a field changes the JSON that is
        // read back.
        return new Gson().toJson(this);
    }
}
