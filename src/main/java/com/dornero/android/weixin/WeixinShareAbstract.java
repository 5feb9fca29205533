/*
 * Translucent activity that receives WeChat SDK callback intents and closes itself at once. Both
 * onCreate and onNewIntent hand the intent to an IWXAPI built from the configured "weixin_app_id",
 * which then calls onReq or onResp. Auth responses go to WeixinLoginManager. Other responses
 * become a localized share status passed to WeixinPlugin.onShareResult.
 */
package com.dornero.android.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.plugin.PluginResult;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinShareAbstract extends Activity implements IWXAPIEventHandler {
	private static final String LOG_TAG = "WeixinShareAbstract";

	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the window is created translucent, fullscreen
		// and without a title bar.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);

		wxApi = WXAPIFactory.createWXAPI(this, AppContextProvider.getInstance().getConfigValue("weixin_app_id"));
		wxApi.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent consistent with the intent just delivered.
		setIntent(intent);

		// Relies on wxApi having been created in onCreate of this same instance.
		wxApi.handleIntent(intent, this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		// Incoming requests from WeChat are not acted on; the activity just closes.
		this.finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof  SendAuth.Resp) {
			WeixinLoginManager.getInstance().onAuthResponse((SendAuth.Resp)resp);
		} else {
			int errCode = resp.errCode;
			// Stays empty when WeixinPlugin.resourceManager is null, so callers may get a status
			// with blank text.
			String result = "";

			switch (errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = WeixinPlugin.resourceManager!=null?WeixinPlugin.resourceManager.getString("weixin_share_status_success"):"";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = WeixinPlugin.resourceManager!=null?WeixinPlugin.resourceManager.getString("weixin_share_status_cancel"):"";
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = WeixinPlugin.resourceManager!=null?WeixinPlugin.resourceManager.getString("weixin_share_status_denied"):"";
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				result = WeixinPlugin.resourceManager!=null?WeixinPlugin.resourceManager.getString("weixin_share_status_unspported"):"";
				break;
			case BaseResp.ErrCode.ERR_COMM:
				result = WeixinPlugin.resourceManager!=null?WeixinPlugin.resourceManager.getString("weixin_share_status_comman_error"):"";
				break;
			// Unknown codes share the common-error text used for ERR_COMM.
			default:
				result = WeixinPlugin.resourceManager!=null?WeixinPlugin.resourceManager.getString("weixin_share_status_comman_error"):"";
				break;
			}

			// Only ERR_OK counts as success; cancel, denied and unsupported are all reported as
			// ERROR, with the text telling them apart.
			if (errCode == BaseResp.ErrCode.ERR_OK){
				WeixinPlugin.onShareResult(this, new PluginResult(PluginResult.ResultStatus.OK,result));
			}else {
				WeixinPlugin.onShareResult(this, new PluginResult(PluginResult.ResultStatus.ERROR,result));
			}
		}
		finish();
	}
}
