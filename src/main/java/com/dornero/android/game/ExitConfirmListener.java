/*
 * Confirm-button handler of GamePlugin's local exit dialog. It first calls onExit so that exit
 * notices are posted to every OnAppExitListener plugin, and only then reports OK to the caller's
 * callback, if one was given.
 */
package com.dornero.android.game;

import android.app.Activity;
import android.content.DialogInterface;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.ResultStatus;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	
	final PluginCallback listener;
	final Activity activity;
	final GamePlugin plugin;
	
	ExitConfirmListener(GamePlugin plugin, Activity activity, PluginCallback listener) {
    	this.plugin = plugin;
    	this.activity = activity;
    	this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
		plugin.onExit(activity);
    	if (listener != null) {
    		PluginResult result = new PluginResult(ResultStatus.OK);
    		listener.onHandlePluginResult(result);
    	}
    }
}
