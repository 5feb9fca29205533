/*
 * Decides whether to ask the server for a newer game version and compares version strings.
 * checkUpdate first serves a cached forced update, then stops if the network is down or, for game
 * types other than 1, if a check ran within a day. Otherwise it requests version/checkupdate and
 * leaves caching and notification to UpdateCheckCallback.
 */
package com.dornero.android.impl;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.CacheManager;
import com.s1.lib.internal.NetworkHelper;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.utils.DeviceUtils;
import com.s1.lib.utils.PrefsStore;
import com.dornero.android.impl.bean.UpdateInfo;

import java.util.HashMap;

public final class UpdateChecker {
	
	private static final String TAG = "UpdateChecker";
	private SkynetPlugin plugin;
	
	public UpdateChecker(SkynetPlugin plugin) {
		this.plugin = plugin;
	}
	
	public final void checkUpdate(final UpdateListener listener) {
        //取得本地存放更新版本的缓存信息
		String info = CacheManager.getInstance().get("version/checkupdate");

		// Check cache data, we have gotten update information
		if (!TextUtils.isEmpty(info)) {
			UpdateInfo update = new Gson().fromJson(info, UpdateInfo.class);
           //获取当前的游戏应用的版本信息
			String version = AppContextProvider.getInstance().getConfigValue("game_version");
			// Returns here only for a forced cached update that is newer than the local version,
			// and only with a listener; anything else falls through to a fresh check.
			if (!isLatestVersion(version, update.version) && update.is_force) {
                //not latest
				if (listener != null) {
					listener.onUpdateAvailable(update);
					return;
				}
			}
		}

		// Check network availability
		if (!DeviceUtils.isNetworkAvailable(plugin.getApplicationContext())) {
			// Network no available, just return
			if (AppConfig.DEBUG) {
				Log.d(TAG, "network no available, checking is aborted");
			}
			
			return;
		}
		
		// Check update time interval
		long expires;
		// The game_type config value must be present, since trim is called on it directly.
		if (!AppContextProvider.getInstance().getConfigValue("game_type").trim().equals("1")) {
			expires = DateUtils.DAY_IN_MILLIS;
			try {

				String checkUpdateTime = PrefsStore.getString("checkUpdate_time");
				
				if (!TextUtils.isEmpty(checkUpdateTime)) {
					long time = Long.parseLong(checkUpdateTime);
					
					// Because of abs, a stored time within a day on either side skips the check; a
					// check 3 hours ago returns here. An unparsable stored time is ignored by the
					// catch, and the request proceeds.
					if (Math.abs(System.currentTimeMillis() - time) < expires) {
						return;
					}
				}
			} catch (Exception e) {
				// do nothing
			}
		} else {
			// game type "1": no interval check, the cached result expires immediately
			expires = 0;
		}
		
		//begin update
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("game_uri", plugin.getApplicationContext().getPackageName());
		params.put("internal_version", AppContextProvider.getInstance().getConfigValue("game_version"));
		params.put("channel_id", AppContextProvider.getInstance().getChannelId());

		// expires becomes the cache lifetime of the reply: one day normally, 0 for game type 1.
		UpdateCheckCallback callBack = new UpdateCheckCallback(this, expires, listener);
		
		NetworkHelper.request("GET", "version/checkupdate", params, 
				0x100, UpdateInfo.class, callBack);
	}

	/**
	 * Each side is split at _ into a main part and an optional suffix. When both have a suffix,
	 * the main parts must pass and then the suffixes decide: 1.2_3 against 1.2_4 passes the mains
	 * but fails 3 against 4, so the result is false. If either side lacks a suffix, only the main
	 * parts count, so 1.2 against 1.2_9 is true.
	 */
	static boolean isLatestVersion(String localVer, String serverVer) {
		boolean ret;
		String[] localParts = localVer.split("_");
		String[] serverParts = serverVer.split("_");

		long[] larr = parseVersion(localParts[0]);
		long[] sarr = parseVersion(serverParts[0]);
		if (localParts.length > 1 && serverParts.length > 1) {
			ret = isVersionAtLeast(larr, sarr);
			if (!ret)
				return false;
			larr = parseVersion(localParts[1]);
			sarr = parseVersion(serverParts[1]);
			ret = isVersionAtLeast(larr, sarr);
		} else {
			ret = isVersionAtLeast(larr, sarr);
		}
		return ret;
	}

	/**
	 * The shorter version is padded with zeros, so "1.2" compares as "1.2.0". Parts are compared
	 * from the left and the first one that differs decides: {1,5} against {2,0} fails because
	 * 1 < 2, while {2,0} against {1,5} passes because 2 > 1.
	 */
	private static boolean isVersionAtLeast(long[] l, long[] r) {
		if (l.length < r.length) {
			l = padVersion(r.length, l);
		} else if (l.length > r.length) {
			r = padVersion(l.length, r);
		}

		for (int i = 0; i < r.length; i++) {
			if (l[i] != r[i]) {
				return l[i] > r[i];
			}
		}
		return true;
	}

	private static long[] padVersion(int length, long[] version) {
		long[] ver = new long[length];
		for (int i = 0, j = 0; i < ver.length; i++) {
			if (j < version.length) {
				ver[i] = version[j++];
			} else {
				ver[i] = 0;
			}
		}
		return ver;
	}

	// skips leading non-digit characters; a string with no digit yields {0}
	private static long[] parseVersion(String val) {
		String[] vers;
		long[] ver;

		// Drops one leading character per loop while it is not a digit, so v1.2 becomes 1.2 and
		// parses to {1,2}. Each dot part must then be all digits, or Long.parseLong throws.
		while (val.length() > 0) {
			try {
				Long.parseLong(String.valueOf(val.charAt(0)));
			} catch (Exception e) {
				val = val.substring(1);
				continue;
			}
			vers = val.split("\\.");
			ver = new long[vers.length];
			for (int i = 0; i < vers.length; i++) {
				ver[i] = Long.parseLong(vers[i]);
			}
			return ver;
		}
		return new long[]{0};
	}
	
	interface UpdateListener {
		
		void onUpdateAvailable(UpdateInfo info);
		
		void onError(ServerError error);
	}
}
