package com.dornero.android.notice;

import android.content.Context;

import com.dornero.android.notice.bean.NoticeContent;
import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.internal.NetworkHelper;
import com.s1.lib.internal.RequestListener;
import com.s1.lib.internal.ResourceLoader;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.util.Logger;

import java.util.HashMap;
import java.util.List;

/**
 * The game's notices, which NoticeDialog shows, and the dialog's drawables (skynet/notice). The
 * notices are fetched when the plugin starts, so that the dialog can take them on the main thread
 * without waiting for the server.
 */
public class NoticePlugin extends Plugin {
	private static final String TAG = "NoticePlugin";
	private static final String NOTICE_PATH = "notice/list";

	private static NoticePlugin instance;

	private ResourceLoader resourceManager;
	/**
	 * Starts as an empty list, not null, so callers get no notices before the fetch lands.
	 */
	private List<NoticeContent.Notice> notices = new NoticeContent().notices;

	private NoticePlugin() {
	}

	/**
	 * Synchronized so two threads can't both create an instance.
	 */
	public static synchronized NoticePlugin getInstance() {
		if (instance == null) {
			instance = new NoticePlugin();
		}
		return instance;
	}

	@Override
	protected void onInitialize(Context context) {
		resourceManager = new ResourceLoader(context);
		// Only drawables are loaded from skynet/notice.
		resourceManager.addResources("skynet/notice", new String[] { "drawable" });

		NetworkHelper.request("GET", NOTICE_PATH, params(), 0, NoticeContent.class, new RequestListener() {
			@Override
			public void onSuccess(Object data) {
				// Replaces the whole list with the fetched one.
				notices = ((NoticeContent) data).notices;
			}

			@Override
			public void onError(ServerError error) {
				// The list stays as it was: empty unless an uncached call fills it.
				Logger.error(TAG, "notices not fetched: " + error);
			}
		});
	}

	public ResourceLoader getResourceManager() {
		return resourceManager;
	}

	/**
	 * The game's notices. With cached, those fetched at the start (none until they have arrived);
	 * else fetched now, on the calling thread, which must not be the main one.
	 */
	public List<NoticeContent.Notice> getNoticeContent(boolean cached) {
		if (!cached) {
			// A reply that isn't NoticeContent keeps the previous notices.
			Object reply = NetworkHelper.requestSync("GET", NOTICE_PATH, params(), 0, NoticeContent.class);
			if (reply instanceof NoticeContent) {
				notices = ((NoticeContent) reply).notices;
			}
		}
		return notices;
	}

	private static HashMap<String, String> params() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Both the start fetch and the uncached one identify the game by its app key as
		// consumer_key.
		params.put("consumer_key", AppContextProvider.getInstance().getAppKey());
		return params;
	}
}
