/*
 * Receives WeChat SDK callbacks for a payment. The SDK API object is built from the configured app
 * id and handed each incoming intent, and it calls back onReq or onResp. For pay responses the
 * result code is shown in a dialog; other requests and responses are only logged.
 */
package com.dornero.android.payment.wechat.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.s1.lib.internal.AppContextProvider;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String LOG_TAG = "WXPayEntryActivity";
	
	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// An empty frame is the content, so the result dialog is the only visible UI.
		FrameLayout layout = new FrameLayout(this);
		setContentView(layout);

		Log.d(LOG_TAG,"onCreate");

		// Created on each onCreate and reused by onNewIntent, so onCreate must run first.
		api = WXAPIFactory.createWXAPI(this,AppContextProvider.getInstance().getConfigValue("weixin_app_id"));
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it, then lets the SDK dispatch it
		// to this same handler.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d(LOG_TAG,"onReq, transaction = "+req.transaction);
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(LOG_TAG,"onPayFinish, errCode = "+resp.errCode);
		// Only pay-type responses raise the dialog; any other response type is only logged.
		if ( resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(String.format("返回的结果%s", String.valueOf(resp.errCode)));	
			builder.show();
		}
	}
}
