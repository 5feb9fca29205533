package com.dornero.android.payment.ct;

import com.s1.lib.plugin.PluginCallback;

import java.util.HashMap;

/**
 * Runs the payment on the main thread, where pay posted it.
 */
final class PayInnerRunnable implements Runnable {
	final TelecomPlugin plugin;
	final HashMap<String, Object> params;
	final PluginCallback handler;

	PayInnerRunnable(TelecomPlugin plugin, HashMap<String, Object> params, PluginCallback handler) {
		this.plugin = plugin;
		this.params = params;
		this.handler = handler;
	}

	@Override
	public final void run() {
		// params and handler pass through as pay received them.
		plugin.payInner(params, handler);
	}
}
