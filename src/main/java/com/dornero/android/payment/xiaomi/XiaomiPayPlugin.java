/*
 * Handles offline payments through the Xiaomi game center SDK. onAppInit initializes the SDK with
 * the configured app id and key. pay shows a loading dialog and starts a login; the login listener
 * calls performXiaoMiPay, whose pay listener posts the final OK or ERROR result. loginFinished and
 * loadingDialog are shared between pay and the listeners, and closing the dialog before login
 * finishes counts as failure.
 */
package com.dornero.android.payment.xiaomi;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.s1.lib.plugin.leisure.interfaces.OnAppInitListener;
import com.s1.lib.util.Logger;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOffline;
import com.xiaomi.gamecenter.sdk.entry.MiGameType;

import java.util.HashMap;

public class XiaomiPayPlugin extends AbstractPaymentPlugin implements OnAppInitListener {
	private final String TAG = "XiaomiPayPlugin";

	@Override
	protected void onInitialize(Context context) {
	}

	@Override
	public boolean isEnabled() {
		try {
			// Probes for the SDK class without running its initializers; catching Throwable also
			// covers linkage errors.
			Class.forName("com.xiaomi.gamecenter.sdk.MiCommplatform", false, getClass().getClassLoader());
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public void pay(final HashMap<String, Object> params, final PluginCallback callback) {
		final Activity activity = (Activity) params.get("context");
		
		// Reset on each pay so the dismiss listener can tell an early close from the close done
		// after login.
		loginFinished = false;
		showLoading(activity, callback);
		MiCommplatform.getInstance().miLogin(activity, new LoginProcessListener(this, activity, params, callback));
	}
	
	
	boolean loginFinished;
	void dismissLoading(){
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
	}
	LoadingDialog loadingDialog;
	private void showLoading(Activity context,PluginCallback callback){
		// The dialog is built once, with the first Activity passed, and then reused. Each pay
		// replaces its dismiss listener so the listener carries the current callback.
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(context);
		}
		
		loadingDialog.setOnDismissListener(new PayDismissListener(this, callback));
		loadingDialog.show();
	}
	/**
	 * 执行小米支付
	 */
	final void performXiaoMiPay(Activity activity, HashMap<String, Object> params, PluginCallback callback) {
		String orderId = (String) params.get("order.id");
		Logger.debug(TAG, "orderId:" + orderId);
		
		MiBuyInfoOffline miBuyInfoOffLine = new MiBuyInfoOffline();
		// String.valueOf turns a missing code into the text "null" rather than failing.
		String code = String.valueOf(params.get("code"));
		
		miBuyInfoOffLine.setCpOrderId(orderId);
		miBuyInfoOffLine.setProductCode(code);
		miBuyInfoOffLine.setCount(1);
		Logger.debug(TAG, "code:" + code);
		MiCommplatform.getInstance().miUniPayOffline(activity, miBuyInfoOffLine,new PayProcessListener(this, callback));
		
	}
	
	/**
	 * 错误调用
	 */
	void onPayErrorCallBack(PluginCallback callback) {
		// Delivered through post, like the success result, rather than by calling the callback
		// directly.
		post(new PayErrorRunnable(this, callback));
	}

	@Override
	public void onAppInit(Activity activity) {
		// Returns early when the SDK class is absent, so the config values are not read in that
		// case.
		if (!isEnabled()) {
			return;
		}

		MiAppInfo appInfo = new MiAppInfo();

		String AppId = AppContextProvider.getInstance().getConfigValue("xiaomi_AppId");
		String AppKey = AppContextProvider.getInstance().getConfigValue("xiaomi_AppKey");

		appInfo.setAppId(AppId);
		appInfo.setAppKey(AppKey);
		appInfo.setAppType(MiGameType.offline);
		MiCommplatform.Init(activity, appInfo);

	}


}
