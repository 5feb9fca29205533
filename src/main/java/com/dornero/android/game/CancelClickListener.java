/*
 * Negative-button handler of GamePlugin's local exit dialog: it reports CANCEL to the caller's
 * callback, if one was given, and leaves the app running; the AlertDialog closes itself after the
 * click.
 */
package com.dornero.android.game;

import android.content.DialogInterface;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.ResultStatus;

final class CancelClickListener implements DialogInterface.OnClickListener {
	
	final GamePlugin plugin;
	final PluginCallback listener;
	
	CancelClickListener(GamePlugin plugin, PluginCallback listener) {
		this.plugin = plugin;
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
			PluginResult result = new PluginResult(ResultStatus.CANCEL);
			listener.onHandlePluginResult(result);
		}

	}

}
