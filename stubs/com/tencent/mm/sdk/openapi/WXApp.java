/*
 * Stand-in for the WeChat app and the open SDK's link to it (libammsdk.jar), which can't be had
 * here. WeChat counts as installed when the package manager has the package com.tencent.mm; the
 * API level it supports is that package's version code. A request sent to it is kept in
 * lastRequest and answered at once, as the app would after the user confirms: it starts the
 * caller's <package>.wxapi.WXEntryActivity with the answer in the intent's extras (EXTRA_*),
 * which handleIntent reads back. A share answers ERR_OK when the message has content, else
 * ERR_COMM; a sign-in answers a code made from the app id and the scope, or ERR_AUTH_DENIED for
 * an app with no id.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public final class WXApp implements IWXAPI {
    public static final String PACKAGE = "com.tencent.mm";
    public static final String EXTRA_TYPE = "wxapp_type";
    public static final String EXTRA_ERR_CODE = "wxapp_err_code";
    public static final String EXTRA_TRANSACTION = "wxapp_transaction";
    public static final String EXTRA_CODE = "wxapp_code";

    /** The last request the app got. */
    public static BaseReq lastRequest;

    private final Context context;
    private String appId;

    WXApp(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return isWXAppInstalled();
    }

    @Override
    public boolean isWXAppInstalled() {
        return app() != null;
    }

    @Override
    public int getWXAppSupportAPI() {
        PackageInfo app = app();
        return app == null ? 0 : app.versionCode;
    }

    private PackageInfo app() {
        try {
            return context.getPackageManager().getPackageInfo(PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!isWXAppInstalled()) {
            return false;
        }
        lastRequest = req;
        String pkg = context.getPackageName();
        Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_TYPE, req.getType())
                .putExtra(EXTRA_TRANSACTION, req.transaction);
        if (req instanceof SendAuth.Req) {
            boolean known = !TextUtils.isEmpty(appId);
            answer.putExtra(EXTRA_ERR_CODE, known ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_AUTH_DENIED);
            answer.putExtra(EXTRA_CODE, known ? appId + "." + ((SendAuth.Req) req).scope : null);
        } else {
            SendMessageToWX.Req share = (SendMessageToWX.Req) req;
            boolean content = share.message != null && share.message.mediaObject != null;
            answer.putExtra(EXTRA_ERR_CODE, content ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM);
        }
        context.startActivity(answer);
        return true;
    }

    /**
     * Only answers are read back: onReq is never called here, while the WeChat SDK also hands
     * requests from WeChat to onReq.
     */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
            return false;
        }
        final int type = intent.getIntExtra(EXTRA_TYPE, 0);
        BaseResp resp;
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(EXTRA_CODE);
            resp = auth;
        } else {
            resp = new BaseResp() {
                @Override
                public int getType() {
                    return type;
                }
            };
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        handler.onResp(resp);
        return true;
    }
}
