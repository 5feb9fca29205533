/*
 * Runnable that tells one plugin the app is exiting; GamePlugin.onExit posts one for each
 * OnAppExitListener plugin. Payment plugins are notified only while isEnabled() is true, and a
 * disabled one gets a warning log instead.
 */
package com.dornero.android.game;

import android.app.Activity;
import android.util.Log;

import com.s1.lib.plugin.interfaces.PaymentInterface;
import com.s1.lib.plugin.interfaces.PluginApiInterface;
import com.s1.lib.plugin.leisure.interfaces.OnAppExitListener;

// 通知各个插件应用退出
final class AppExitNotifier implements Runnable {

	final GamePlugin plugin;
	final PluginApiInterface listener;
	final Activity activity;
	
	AppExitNotifier(GamePlugin plugin, PluginApiInterface listener, Activity activity) {
		this.plugin = plugin;
		this.listener = listener;
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The OnAppExitListener casts rely on onExit having checked instanceof before posting this
		// runnable.
		if (!(listener instanceof PaymentInterface)) {
			((OnAppExitListener) listener).onAppExit();
		} else {
			PaymentInterface iPayment = (PaymentInterface) listener;
			if (iPayment.isEnabled()) {
				((OnAppExitListener) listener).onAppExit();
			} else {
				Log.w("SkynetPlugin", iPayment.getClass().getSimpleName() + " is not enabled");
			}
		}

	}

}
