/*
 * Adapts a NetworkHelper request listener to a PluginCallback: success becomes an OK PluginResult
 * and a server error becomes ERROR carrying err.toString(). A null callback makes both calls do
 * nothing, so requests can be fired without a caller waiting.
 */
package com.dornero.android.game;

import com.s1.lib.internal.RequestListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.ResultStatus;

final class ServerResultCallback implements RequestListener {

	final PluginCallback listener;
	final GamePlugin plugin;
	
	ServerResultCallback(GamePlugin plugin, PluginCallback listener) {
		this.plugin = plugin;
		this.listener = listener;
	}
	
	@Override
	public final void onSuccess(Object obj) {
		if (listener != null) {
			PluginResult result = new PluginResult(ResultStatus.OK);
			listener.onHandlePluginResult(result);
		}
	}
	
	@Override
	public final void onError(ServerError err) {
		if (listener != null) {
			// Only the error's string form is passed on, so callers see a message and not the
			// ServerError object.
			PluginResult result = new PluginResult(ResultStatus.ERROR, err.toString());
			listener.onHandlePluginResult(result);
		}
	}

}
