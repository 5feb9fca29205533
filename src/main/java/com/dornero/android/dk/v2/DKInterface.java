/*
 * Connects the game to the DKPlatform payment SDK. onApplicationCreate reads app_id, app_key and
 * app_secret from a JSON asset into static fields. It must run before onActivityCreate, which
 * builds DKPlatformSettings from those fields and initializes the SDK. Each public entry point
 * first calls isSdkEnabled and throws RuntimeException when the SDK class is missing or the "pay"
 * config value is not "baidu_dk".
 */
package com.dornero.android.dk.v2;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.frontia.FrontiaApplication;
import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.callback.DKPlatformSettings;
import com.s1.lib.util.Logger;
import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.internal.BaseCallback;
import com.s1.lib.plugin.PluginCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class DKInterface implements BaseCallback {
	private static final String TAG = "DKInterface";
	/**
	 * Bound to the main looper, so the runnable posted by exitGame runs on the UI thread whichever
	 * thread calls it.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Set only by onApplicationCreate; before that they are null and are passed to
	 * DKPlatformSettings unchanged.
	 */
	private static String appId = null, appKey = null, appSecret = null;

	public static void onActivityCreate(Activity activity) {
		if (!isSdkEnabled(activity)) {
			throw new RuntimeException("baidu dk jar is not find!");
		}
		Log.i(TAG, "initApp:" + activity);

		DKPlatformSettings settings = new DKPlatformSettings(appId, appKey,
				appSecret, 1, DKPlatformSettings.SdkMode.SDK_PAY);
		DKPlatform.getInstance().init(activity, settings);
		Log.i(TAG, "onActivityCreate:" + activity);

	}

	private static void initSdk(Activity activity) {
		Log.i(TAG, "initApp:" + activity);

		DKPlatformSettings settings = new DKPlatformSettings(appId, appKey,
				appSecret, 1, DKPlatformSettings.SdkMode.SDK_PAY);
		DKPlatform.getInstance().init(activity, settings);
	}

	/**
	 * Copies the stream one byte at a time until read returns -1, then decodes the bytes with the
	 * platform default charset.
	 */
	private static String readStream(InputStream is) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		int i = is.read();
		while (i != -1) {
			bo.write(i);
			i = is.read();
		}
		return bo.toString();
	}

	public static void onApplicationCreate(Context context) {
		Log.i(TAG, "onApplicationCreate:" + context);
		if (!isSdkEnabled(context)) {
			throw new RuntimeException("baidu dk jar is not find!");
		}

		AssetManager am = context.getAssets();
		// A missing asset, a read error or malformed JSON all end in the RuntimeException below;
		// try-with-resources closes the stream in every case.
		try (InputStream is = am.open("skynet/dk/v2/baidu_dk_config.txt")) {
			String json = readStream(is);
			JSONObject joAppInfo = new JSONObject(json);
			// optString returns an empty string rather than null for an absent key, so a config
			// with missing keys still parses.
			appId = joAppInfo.optString("app_id");
			appKey = joAppInfo.optString("app_key");
			appSecret = joAppInfo.optString("app_secret");
		} catch (Exception e) {
			Log.e(TAG, "parser baidu_dk_config.txt error");
			e.printStackTrace();
			throw new RuntimeException("baidu_dk_config.txt config error");
		}

		FrontiaApplication.initFrontiaApplication(context
				.getApplicationContext());
	}

	public static void exitGame(Activity activity, PluginCallback listener) {
		Logger.info(TAG, "exitGame:" + activity);
		if (!isSdkEnabled(activity)) {
			throw new RuntimeException("baidu dk jar is not find!");
		}
		handler.post(new ExitGameRunnable(activity, listener));
	}

	private static boolean isSdkEnabled(Context ctx) {

		boolean enable = false;
		String pay = AppContextProvider.getInstance(ctx).getConfigValue("pay");

		try {
			// With initialize=false the SDK class is only loaded, not initialized; catching
			// Throwable also turns a NoClassDefFoundError into false.
			Class.forName("com.duoku.platform.single.DKPlatform", false,
					DKInterface.class.getClassLoader());
			if ("baidu_dk".equals(pay)) {
				enable = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Log.i(TAG, "isEnable:" + enable);
		return enable;
	}

}
