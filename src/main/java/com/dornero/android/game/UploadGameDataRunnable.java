/*
 * Runnable that GamePlugin.saveGameData runs on NetworkHelper's executor to upload one save
 * archive, keeping the network call off the caller's thread.
 */
package com.dornero.android.game;

import com.s1.lib.internal.NetworkHelper;
import com.s1.lib.plugin.PluginCallback;

import java.util.HashMap;

final class UploadGameDataRunnable implements Runnable {
	
	final GamePlugin plugin;
	final String key;
	final byte[] content;
	final PluginCallback listener;
	
	UploadGameDataRunnable(GamePlugin plugin, String key, byte[] content, PluginCallback listener) {
		this.plugin = plugin;
		this.key = key;
		this.content = content;
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		HashMap<String, Object> query = new HashMap<String, Object>();
		query.put("keyname", key);
		// The archive bytes go as a text/plain body, with the key as the keyname query parameter;
		// the reply goes to a PluginResultForwarder built on this runnable.
		NetworkHelper.request("text/plain", content, "players/upload_game_archive", 257, query, new PluginResultForwarder(this));
	}

}
