package com.dornero.android.dk.v2;

import android.app.Activity;

import com.duoku.platform.single.DKPlatform;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;

/**
 * Runs the DK SDK's exit on the UI thread and maps the player's answer: exit to OK, stay to
 * CANCEL. A null listener makes both no-ops.
 */
final class ExitGameRunnable implements Runnable, DKPlatform.ExitListener {

	final Activity activity;
	final PluginCallback listener;

	ExitGameRunnable(Activity activity, PluginCallback listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public final void run() {
		// Runs on the UI thread because the SDK shows its dialog; this object receives the answer.
		DKPlatform.getInstance().exit(activity, this);
	}

	@Override
	public final void onExit() {
		// A caller may pass no listener and still get the SDK's exit dialog.
		if (listener != null) {
			listener.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.OK));
		}
	}

	@Override
	public final void onCancel() {
		if (listener != null) {
			listener.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.CANCEL));
		}
	}
}
