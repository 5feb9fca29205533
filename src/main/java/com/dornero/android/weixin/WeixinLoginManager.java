/*
 * Keeps one shared instance that holds the WeChat API, the app credentials and the callback of the
 * latest login. init must run before login, because login calls api.sendReq. WeChat's answer comes
 * back separately through onAuthResponse, which uses the stored callback, first for the auth
 * result and then for the token request's result.
 */
package com.dornero.android.weixin;

import com.s1.lib.internal.NetworkHelper;
import com.s1.lib.internal.RequestListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * WeChat sign-in: login asks WeChat for an auth code, and onAuthResponse (the answer, through
 * WeixinShareAbstract) trades the code for an access token with the app id and secret at the
 * server path sns/oauth2/access_token. OK carries the access token; a refusal or cancel in WeChat
 * is an ERROR or CANCEL with its code.
 */
final class WeixinLoginManager {

    /**
     * Created lazily under the class lock, so all callers share one manager.
     */
    private static WeixinLoginManager instance;

    private IWXAPI api;
    private String appId;
    private String appSecret;
    /**
     * Set by login and read by onAuthResponse; a new login replaces the callback of the earlier
     * one.
     */
    private PluginCallback callback;

    static synchronized WeixinLoginManager getInstance() {
        if (instance == null) {
            instance = new WeixinLoginManager();
        }
        return instance;
    }

    void init(IWXAPI api, String appId, String appSecret) {
        this.api = api;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    void login(PluginCallback callback) {
        this.callback = callback;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // sendReq returns false when the request cannot reach WeChat, and the caller gets an ERROR
        // with the resource text weixin_share_install_weixin_client.
        if (!api.sendReq(req)) {
            callback.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.ERROR,
                    WeixinPlugin.getResourceManager().getString("weixin_share_install_weixin_client")));
        }
    }

    void onAuthResponse(SendAuth.Resp resp) {
        // A local copy, so the network listener answers the callback that was current when this
        // response arrived.
        final PluginCallback callback = this.callback;
        // An auth response that comes before any login is dropped.
        if (callback == null) {
            return;
        }
        // ERR_USER_CANCEL becomes CANCEL and any other failure becomes ERROR, both carrying
        // errCode; only ERR_OK goes on to the token request.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            callback.onHandlePluginResult(new PluginResult(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL
                    ? PluginResult.ResultStatus.CANCEL : PluginResult.ResultStatus.ERROR, resp.errCode));
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appid", appId);
        params.put("secret", appSecret);
        params.put("code", resp.code);
        params.put("grant_type", "authorization_code");
        // The code from WeChat, together with the app id and secret, is traded for a token with
        // grant_type authorization_code.
        NetworkHelper.request("GET", "sns/oauth2/access_token", params, 0, null, new RequestListener() {
            @Override
            public void onSuccess(Object reply) {
                try {
                    callback.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.OK,
                            new JSONObject(reply.toString()).getString("access_token")));
                } catch (JSONException e) {
                    // A reply without access_token is passed back as an ERROR with the reply
                    // unchanged.
                    callback.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.ERROR, reply));
                }
            }

            @Override
            public void onError(ServerError error) {
                callback.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.ERROR, error));
            }
        });
    }
}
