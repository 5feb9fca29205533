/*
 * Stand-in for the QQ Connect SDK's Tencent (com.tencent.tauth), which can't be had here. A
 * sign-in answers on the main thread with a session made from its input: the app id it was
 * created for, a generated open id and access token. A test's own call may make the next sign-in
 * answer an error or a cancel instead.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

    /** What the next sign-in answers instead of a session. */
    public enum Answer {
        ERROR, CANCEL
    }

    private static Answer nextAnswer;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Makes the next sign-in answer an error or a cancel (a test's own call). */
    public static void answerNextLogin(Answer answer) {
        nextAnswer = answer;
    }

    /**
     * The activity and scope are ignored: no QQ or web sign-in page opens, unlike the SDK.
     */
    public void login(Activity activity, String scope, final IUiListener listener) {
        final Answer answer = nextAnswer;
        nextAnswer = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answer == Answer.ERROR) {
                listener.onError(new UiError("sign-in failed", "app " + appId));
            } else if (answer == Answer.CANCEL) {
                listener.onCancel();
            } else {
                listener.onComplete(session());
            }
        });
    }

    /** The stand-in keeps no session, so there is nothing to sign out of. */
    public void logout(Context context) {
    }

    private JSONObject session() {
        try {
            JSONObject session = new JSONObject();
            session.put("ret", 0);
            session.put("appid", appId);
            session.put("openid", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            session.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            session.put("pf", "openmobile_android");
            session.put("expires_in", 7776000);
            return session;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
