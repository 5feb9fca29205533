package com.dornero.android.payment.cm;

import android.app.Activity;
import android.content.Context;

import cn.cmgame.billing.api.GameInterface;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.interfaces.PaymentInterface;

/**
 * The China Mobile game base ("pay_cm"): GamePlugin hands it the exit with pay=cm. Nothing pays
 * through it.
 */
public class CmGamePlugin extends Plugin implements PaymentInterface {

	/**
	 * Nothing to set up; the SDK is used only for the exit dialog.
	 */
	@Override
	protected void onInitialize(Context context) {
	}

	@Override
	public boolean isEnabled() {
		try {
			// Loaded without initializing, only to see whether the SDK is packaged.
			Class.forName("cn.cmgame.billing.api.GameInterface", false, getClass().getClassLoader());
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/** The SDK's exit dialog: exit reports OK, staying reports CANCEL. */
	public void showExit(Activity activity, final PluginCallback handler) {
		GameInterface.exit(activity, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				notifyCallback(handler, new PluginResult(PluginResult.ResultStatus.OK));
			}

			@Override
			public void onCancelExit() {
				notifyCallback(handler, new PluginResult(PluginResult.ResultStatus.CANCEL));
			}
		});
	}
}
