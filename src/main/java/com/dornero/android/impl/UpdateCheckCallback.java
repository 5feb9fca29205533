/*
 * Completes an update check. On success it recomputes is_latest by comparing the configured
 * game_version with the server version, caches the info as JSON for intervalMillis and records the
 * check time. It then passes the info to the listener. Errors go straight to the listener.
 */
package com.dornero.android.impl;

import com.google.gson.Gson;
import com.s1.lib.internal.CacheManager;
import com.s1.lib.internal.RequestListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.utils.PrefsStore;
import com.dornero.android.impl.bean.UpdateInfo;

final class UpdateCheckCallback implements RequestListener {

	final long intervalMillis;
	final UpdateChecker.UpdateListener listener;
	final UpdateChecker checker;
	
	UpdateCheckCallback(
			UpdateChecker checker, long intervalMillis, UpdateChecker.UpdateListener listener) {
		this.checker = checker;
		this.intervalMillis = intervalMillis;
		this.listener = listener;
	}
	
	@Override
	public final void onSuccess(Object data) {
		UpdateInfo update = (UpdateInfo) data;
        // The flag is overwritten locally, so whatever the server sent for is_latest is not kept.
        update.is_latest = UpdateChecker.isLatestVersion(
                AppContextProvider.getInstance().getConfigValue("game_version"),
                update.version);
		
		CacheManager.getInstance().put(
				"version/checkupdate",
                new Gson().toJson(update),
				intervalMillis);
		
		// UpdateChecker reads this timestamp to skip a check made within a day.
		PrefsStore.putString("checkUpdate_time", String.valueOf(System.currentTimeMillis()));
		
		if (listener != null) {
			// Called on every success, including when is_latest is true.
			listener.onUpdateAvailable(update);
		}
	}
	
	@Override
	public final void onError(ServerError error) {
		if (listener != null) {
			listener.onError(error);
		}
	}
}
