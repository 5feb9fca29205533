/*
 * Singleton game plugin that answers the game's requests for exit, feedback, cloud saves, info
 * pages and carrier features. Most choices depend on the lowercased "pay" config value: "cm" and
 * "ct" hand the exit flow to a payment plugin, and any other value shows a local dialog whose
 * listeners call back into onExit. Lifecycle calls (exit, resume, pause) are spread out by posting
 * one small task per plugin that implements the matching listener interface. Network work goes
 * through NetworkHelper, with ServerResultCallback or helper runnables turning replies into
 * PluginResult callbacks.
 */
package com.dornero.android.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.internal.ConfigManager;
import com.s1.lib.internal.NetworkHelper;
import com.s1.lib.internal.ResourceLoader;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.ResultStatus;
import com.s1.lib.plugin.interfaces.OnPauseListener;
import com.s1.lib.plugin.interfaces.OnResumeListener;
import com.s1.lib.plugin.interfaces.PaymentInterface;
import com.s1.lib.plugin.interfaces.PluginApiInterface;
import com.s1.lib.plugin.leisure.interfaces.GameAbstract;
import com.s1.lib.plugin.leisure.interfaces.OnAppExitListener;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;
import com.dornero.android.impl.ui.SkynetAboutActivity;
import com.dornero.android.impl.ui.SkynetFeedbackActivity;
import com.dornero.android.impl.ui.SkynetGuideActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePlugin extends GameAbstract {

	private final static String TAG = "GamePlugin";

	/**
	 * Created on first getInstance call; the constructor is private, so this is the only way to
	 * obtain the plugin.
	 */
	private static GamePlugin instance;
	private ResourceLoader resources;
	ConfigManager config = null;

	public static GamePlugin getInstance() {
		if (instance == null) {
			instance = new GamePlugin();
		}
		return instance;
	}

	private GamePlugin() {
	}

	/**
	 * Loads values.xml under skynet/game into the ResourceLoader; getString depends on this, so it
	 * must run before any dialog that uses string keys.
	 */
	@Override
	protected void onInitialize(Context applicationContext) {
		config = ConfigManager.getInstance(applicationContext);

		this.resources = new ResourceLoader(applicationContext);
		this.resources.addResources("skynet/game", "string", new String[] { "values.xml" });
		this.resources.load();
	}

	public String getString(String keyName) {
		return resources.getString(keyName);
	}

	/**
	 * For "cm" and "ct" the exit flow is delegated to that payment plugin. Any other value shows a
	 * local confirm dialog. getConfigValue("pay") must not be null, or toLowerCase throws.
	 */
	@Override
	public void showExit(final Activity activity, final PluginCallback listener) {

		AppContextProvider acp = AppContextProvider.getInstance();
		String payment = acp.getConfigValue("pay").toLowerCase();

		final PluginManager pluginManager = PluginManager
				.getInstance(null);
		if (payment.equals("cm")) {
			// The method is called by name with its parameter types, so the cm payment plugin must
			// provide showExit(Activity, PluginCallback).
			PaymentInterface iPayment = (PaymentInterface) pluginManager
					.getPlugin("pay_cm");
			iPayment.invoke("showExit", new Class<?>[] { Activity.class,
					PluginCallback.class }, new Object[] { activity, listener });
		} else if (payment.equals("ct")) {
			PaymentInterface iPayment = (PaymentInterface) pluginManager
					.getPlugin("pay_ct");
			iPayment.invoke("showExit", new Class<?>[] { Activity.class,
					PluginCallback.class }, new Object[] { activity, listener });
		} else {
			// setCancelable(false) means back does not close the dialog; it ends only through
			// confirm (ExitConfirmListener) or cancel (CancelClickListener).
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(getString("exit_confirm"));
			builder.setCancelable(false);
			builder.setPositiveButton(getString("confirm"),
					new ExitConfirmListener(this, activity, listener));
			builder.setNegativeButton(getString("cancel"),
					new CancelClickListener(this, listener));
			builder.show();
		}
	}

	final void onExit(Activity activity) {
		final PluginManager pm = PluginManager.getInstance(null);
		List<? extends PluginApiInterface> plugins = pm
				.getPlugins(OnAppExitListener.class);
		// The instanceof check keeps the casts in AppExitNotifier valid even if getPlugins returns
		// other types.
		for (PluginApiInterface p : plugins) {
			if (p instanceof OnAppExitListener) {
				post(new AppExitNotifier(this, p, activity));
			}
		}
	}

	@Override
	public void showAboutPage() {
		Context ctx = getApplicationContext();
		Intent intent = new Intent(ctx, SkynetAboutActivity.class);
		// NEW_TASK is needed because the activity is started from the application context rather
		// than from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	@Override
	public void showGuidePage() {
		Context ctx = getApplicationContext();
		Intent intent = new Intent(ctx, SkynetGuideActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	@Override
	public void showFeedbackPage() {
		Context ctx = getApplicationContext();
		Intent intent = new Intent(ctx, SkynetFeedbackActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	@Override
	public boolean isMoreGameEnabled() {
		AppContextProvider acp = AppContextProvider.getInstance();
		String pay = acp.getConfigValue("pay").toLowerCase();
		// The value is lowercased first, so "CM" or "Ct" also count as enabled.
		return pay.equals("cm") || pay.equals("ct");
	}

	@Override
	public void showMoreGames() {
		if (!isMoreGameEnabled()) {
			Log.e(TAG, "isMoreGameEnabled = false");
			return;
		}
		AppContextProvider acp = AppContextProvider.getInstance();
		String pay = acp.getConfigValue("pay").toLowerCase();
		// The guard above passes only "cm" or "ct", so the uri is set by the time the intent is
		// built.
		String uri = null;
		if (pay.equals("cm")) {
			uri = "http://g.10086.cn/a/?utm=pl3";
		} else if (pay.equals("ct")) {
			uri = "http://wapgame.189.cn/";
		} else if (pay.equals("cu")) {
			return;
		}

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(uri));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		instance.getApplicationContext().startActivity(i);

	}

	@Override
	public boolean isSoundEnabled() {
		AppContextProvider acp = AppContextProvider.getInstance();
		String pay = acp.getConfigValue("pay").toLowerCase();
		if (pay.equals("cm")) {
			try {
				// The class is looked up by name at run time so this plugin does not link against
				// it; any failure, including the class being absent, falls through to true.
				Class<?> gameInterface = Class
						.forName("cn.cmgame.billing.api.GameInterface");
				return (Boolean) gameInterface.getDeclaredMethod(
						"isMusicEnabled").invoke(null);
			} catch (Exception e) {
				if (AppConfig.DEBUG) {
					e.printStackTrace();
				}
			}
		}
		// Any pay value other than "cm" is treated as having sound enabled.
		return true;
	}

	@Override
	public boolean isOperaterVersion() {
		AppContextProvider acp = AppContextProvider.getInstance();
		String pay = acp.getConfigValue("pay").toLowerCase();
		return pay.equals("cm") || pay.equals("ct") || pay.equals("cu");
	}

	@Override
	public void postFeedback(String contact, String content,
			PluginCallback listener) {
		// Empty content reports ERROR to the listener and sends no request.
		if (TextUtils.isEmpty(content)) {
			if (listener != null) {
				PluginResult pr = new PluginResult(ResultStatus.ERROR,
						"empty feedback content");
				listener.onHandlePluginResult(pr);
			}

			return;

		}

		final PluginManager pluginManager = PluginManager
				.getInstance(null);
		final UserInterface user = (UserInterface) pluginManager
				.getPlugin("user");
		// A null or empty PID or GID is sent as an empty string, so the request never carries a
		// null value.
		String pid = (String) user.getExtendValue("PID");
		if (TextUtils.isEmpty(pid)) {
			pid = "";
		}
		String gid = (String) user.getExtendValue("GID");
		if (TextUtils.isEmpty(gid)) {
			gid = "";
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "0");
		params.put("desc", content);
		params.put("email", contact);
		params.put("player_id", pid);
		params.put("game_id", gid);
		params.put("sdk_version", AppContextProvider.getInstance()
				.getSdkVersion());

		// ServerResultCallback turns the server reply into OK, or into ERROR carrying the error
		// text.
		NetworkHelper.request("POST", "feedback/create", params,
				4353, null, new ServerResultCallback(this,
						listener));
	}

	@Override
	public void saveGameData(String key, byte[] data, PluginCallback callback) {
		// A missing key, null data or zero-length data reports ERROR and uploads nothing.
		if (TextUtils.isEmpty(key) || data == null || data.length == 0) {
			Log.w(TAG, "has empty params");
			if (callback != null) {
				PluginResult pr = new PluginResult(ResultStatus.ERROR,
						"empty params");
				callback.onHandlePluginResult(pr);
			}
			return;
		}

		final PluginManager pluginManager = PluginManager
				.getInstance(null);
		final UserInterface user = (UserInterface) pluginManager
				.getPlugin("user");
		// When the user plugin reports not authorized, nothing is uploaded and the callback is not
		// called.
		if (user.isAuthorized()) {
			// The upload runs on NetworkHelper's executor, so saveGameData returns before the
			// request is made.
			NetworkHelper.getExecutor().execute(
					new UploadGameDataRunnable(this, key, data, callback));
			return;
		}

	}

	/**
	 * Returns null on any failure, also when connecting or a read takes over ten seconds.
	 */
	final byte[] downloadFile(String strurl) {
		InputStream in = null;
		ByteArrayOutputStream out = null;
		byte[] result = null;
		try {
			URL url = new URL(strurl);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.connect();
			in = new BufferedInputStream(conn.getInputStream());
			out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int size = -1;
			// Copies in 1024-byte chunks until read returns -1; result stays null unless the whole
			// body is read.
			while ((size = in.read(buf)) != -1) {
				out.write(buf, 0, size);
			}
			out.flush();
			result = out.toByteArray();
		} catch (Exception e) {
			if (AppConfig.DEBUG) {
				e.printStackTrace();
			}
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e2) {

			}
		}
		return result;
	}

	/**
	 * Expects a response of the form { "result": { "url": "..." } }.
	 */
	final String getUrlFromJson(String json) throws JSONException {
		JSONObject jobj = new JSONObject(json);
		// A missing "result" throws JSONException; a "result" that is not an object throws
		// ClassCastException.
		JSONObject result = (JSONObject) jobj.get("result");
		return result.getString("url");
	}

	@Override
	public void downloadGameData(String key, PluginCallback callback) {
		// An empty key reports ERROR and starts no download.
		if (TextUtils.isEmpty(key)) {
			if (callback != null) {
				PluginResult pr = new PluginResult(ResultStatus.ERROR,
						"empty key");
				callback.onHandlePluginResult(pr);
			}
			return;
		}

		NetworkHelper.getExecutor().execute(
				new ArchiveDownloader(this, key, callback));
	}

	@Override
	public void onResume(Activity activity) {
		final PluginManager pm = PluginManager.getInstance(null);
		List<? extends PluginApiInterface> plugins = pm
				.getPlugins(OnResumeListener.class);
		// One PluginResumeTask is posted for each resume listener, in the order getPlugins returns
		// them.
		for (PluginApiInterface p : plugins) {
			if (p instanceof OnResumeListener) {
				post(new PluginResumeTask(this, p, activity));
			}
		}
	}

	@Override
	public void onPause(Activity activity) {
		final PluginManager pm = PluginManager.getInstance(null);
		List<? extends PluginApiInterface> plugins = pm
				.getPlugins(OnPauseListener.class);
		// Works like onResume, with PluginPauseTask for pause listeners.
		for (PluginApiInterface p : plugins) {
			if (p instanceof OnPauseListener) {
				post(new PluginPauseTask(this, p, activity));
			}
		}
	}

}
