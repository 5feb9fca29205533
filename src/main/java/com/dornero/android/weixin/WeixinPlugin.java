/*
 * Implements the Weixin share and login plugin. On initialization it registers the configured app
 * id with the Weixin SDK while the static flag is unset, hands the shared API handle to the login
 * manager, and loads the plugin's drawables and strings. Share requests arrive as a map of fields,
 * either from callers or built from server templates or from share info fetched through
 * ShareManager. sendWeixinMessage checks the environment and limits, then hands off to one send
 * method per message type, each building a SendMessageToWX request. The static wxApi and
 * resourceManager are set only during onInitialize, so the share paths rely on it having run
 * first.
 */
package com.dornero.android.weixin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dsstate.track.DsStateAPI;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.s1.lib.utils.DeviceUtils;
import com.s1.lib.util.Logger;
import com.s1.lib.util.StreamUtils;
import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.internal.NetworkHelper;
import com.s1.lib.internal.ResourceLoader;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.leisure.interfaces.OnAppInitListener;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;
import com.s1.lib.plugin.leisure.interfaces.WeixinAbstract;
import com.dornero.android.weixin.model.WeixinMsg;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends WeixinAbstract for the share and login entry points, and listens for app init so
 * ShareManager can be set up when the app starts.
 */
public class WeixinPlugin extends WeixinAbstract implements OnAppInitListener {
	private static final String TAG = "WeixinPlugin";
	/**
	 * Shared by all instances and created in registerToWeixin; the share methods call it without a
	 * null check.
	 */
	private static IWXAPI wxApi;
	/**
	 * Set only after both SDK registration and login manager init, so later onInitialize calls
	 * skip both steps.
	 */
	private static boolean weixinRegistered = false;

	/**
	 * These limits are compared with String.length(), which counts UTF-16 chars; going over throws
	 * a RuntimeException instead of reporting through the callback.
	 */
	private static final int MAX_TITLE_LENGTH = 512; // 512
	private static final int MAX_DESC_LENGTH = 1024; // 1k
	private static final int MAX_TEXT_LENGTH = 10 * 1024;
	/**
	 * Minimum getWXAppSupportAPI value for timeline sharing, compared with >=.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;// 553779201
	/**
	 * Set just before a share is dispatched, and only when a callback was given; it stays until a
	 * later share replaces it.
	 */
	protected static PluginCallback pendingCallback;

	/**
	 * Replaced by a new loader on every onInitialize; getString reads it directly, so it must be
	 * set before any message text is looked up.
	 */
	protected static ResourceLoader resourceManager = null;

	public static ResourceLoader getResourceManager() {
		return resourceManager;
	}

	@Override
	protected void onInitialize(Context appContext) {
		// Without the SDK classes this returns before setting appContext, userInterface or
		// resourceManager.
		if (!isEnabled()) {
			Logger.error(TAG, "libammsdk.jar not found");
			return;
		}
		Logger.debug(TAG, "onInitialize");
		this.appContext = appContext;
		if (!weixinRegistered) {
			registerToWeixin(appContext);
			// The login manager gets the same wxApi handle, plus the app id and secret read from
			// config.
			WeixinLoginManager.getInstance()
					.init(wxApi,
							AppContextProvider.getInstance().getConfigValue(
									"weixin_app_id"),
							AppContextProvider.getInstance().getConfigValue(
									"weixin_app_secret"));
			weixinRegistered = true;
		}
		// The user plugin supplies the GID that getServerWeixinMsgTemplate sends to the server.
		userInterface = (UserInterface) PluginManager.getInstance(
				appContext).getPlugin("user");
		resourceManager = new ResourceLoader(appContext);
		// Resource sets are registered first and loaded in one call afterwards, so load() must
		// come after every addResources.
		resourceManager.addResources("skynet/weixin", new String[] { "drawable" });
		resourceManager.addResources("skynet/weixin", "string",
				new String[] { "values.xml" });
		resourceManager.load();
	}

	private void registerToWeixin(Context appContext) {
		String appId = AppContextProvider.getInstance().getConfigValue(
				"weixin_app_id");
		Logger.debug(TAG, "registerToWeixin weixin_app_id: " + appId);
		wxApi = WXAPIFactory.createWXAPI(appContext, appId);
		// registerApp is called only when the factory returned a handle.
		if (wxApi != null) {
			wxApi.registerApp(appId);
		}

	}

	// 异步回调
	protected static void onShareResult(Activity activity,
			final PluginResult result) {
		// The result runnable is posted to the UI thread; a null activity drops the result without
		// notice.
		if (activity != null) {
			activity.runOnUiThread(new PluginResultRunnable(result));
		}
	}

	/**
	 * 检查环境后弹出分享对话框
	 */
	@Override
	@Deprecated
	public void sendWeixinMessage(PluginCallback callback) {
		// Checks run in this order: SDK present, network available, install check, then the share
		// dialog is shown on the current activity; each failure shows a toast and reports ERROR.
		if (!isEnabled()) {
			callback.onHandlePluginResult(new PluginResult(
					PluginResult.ResultStatus.ERROR,"libammsdk.jar not found"));
			return;
		}
		if (!DeviceUtils.isNetworkAvailable(AppContextProvider.getInstance()
				.getContext())) {
			super.makeToast(getString("weixin_share_network_error"));
			callback.onHandlePluginResult(new PluginResult(
 					PluginResult.ResultStatus.ERROR));
			return;
		}
		// The event is reported only after the network check passes, even if the client then
		// proves not installed.
		DsStateAPI.onActionReportEvent(120063);
		// 需要判断微信客户端，如果没有安装，则弹窗提示
		if (!wxApi.isWXAppInstalled()) {
			super.makeToast(getString("weixin_share_install_weixin_client"));
			callback.onHandlePluginResult(new PluginResult(
 					PluginResult.ResultStatus.ERROR));
			return;
		}
		new ShareDialog(this, AppContextProvider.getInstance()
				.getCurrentActivity(), getResourceManager(), callback).show();
	}

	@Override
	/** 微信登录 */
	public void getWeixinLoginAccessToken(PluginCallback pluginResultHandler) {
		// A null handler is logged and no login is started.
		if (pluginResultHandler == null) {
			Logger.error(TAG,
					"getWeixinLoginAccessToken()-> PluginResultHandler is null !");
			return;
		}

		// The handler is wrapped with this plugin so the login manager's result can be turned into
		// a PluginResult.
		WeixinLoginManager.getInstance().login(
				new PluginLoginCallback(this, pluginResultHandler));

	}

	/**
	 * @param callback
	 * @param type
	 *            朋友圈(1),朋友(2)
	 */

	@Deprecated
	public void sendSnsWeixinMessage(PluginCallback callback, int type) {
		String weixinTemplate = "";
		HashMap<String, Object> msgMap = new HashMap<String, Object>();
		String title = "";
		String desc = "";
		String web_url = "";
		try {
			// A timeline request reads template type 6 (the "friends" cache key); any other type
			// reads type 5 (the "weixin" key).
			if (type == ShareConstants.SHARE_TYPE_TIMELINE) {
				weixinTemplate = getServerWeixinMsgTemplate(6);
			} else {
				weixinTemplate = getServerWeixinMsgTemplate(5);
			}

			// 解析模板取出平台信息分享
			Logger.debug(TAG, "最终获取微信模板：" + weixinTemplate);

			// The template must be a JSON object with weixin_title, weixin_msg and weixin_msg_url;
			// a missing key makes get return null, and the chained call throws into the catch,
			// which reports ERROR and returns.
			JsonObject data = (JsonObject) new JsonParser()
					.parse(new StringReader(weixinTemplate));

			title = data.get("weixin_title").getAsString();

			desc = data.get("weixin_msg").getAsString();

			web_url = data.get("weixin_msg_url").getAsString();
			// OK is reported once the template parses, before the message is built or sent.
			callback.onHandlePluginResult(new PluginResult(
					PluginResult.ResultStatus.OK));
		} catch (Exception e) {
			callback.onHandlePluginResult(new PluginResult(
					PluginResult.ResultStatus.ERROR));
			e.printStackTrace();
			return;
		}

		msgMap.put("title", title);
		msgMap.put("desc", desc);
		msgMap.put("msg_type", ShareConstants.MSG_TYPE_WEBPAGE);
		if (type == ShareConstants.SHARE_TYPE_TIMELINE) {
			msgMap.put("share_type", ShareConstants.SHARE_TYPE_TIMELINE);
		} else {
			msgMap.put("share_type", ShareConstants.SHARE_TYPE_SESSION);
		}
		msgMap.put("web_url", web_url);

		// 取出头像部分 头像大小
		int maxSize = 96;
		Drawable weixinShareIcon = resourceManager
				.getDrawable("dgc_weixin_share_icon.png");
		if (weixinShareIcon != null) {
			int width = weixinShareIcon.getIntrinsicWidth();
			int height = weixinShareIcon.getIntrinsicHeight();

			if (width > maxSize) {
				width = maxSize;
				height = maxSize;
			}

			// ARGB_8888 keeps the alpha channel of non-opaque drawables; opaque ones use the
			// smaller RGB_565.
			Bitmap icon = Bitmap.createBitmap(width, height,
					weixinShareIcon.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
							: Bitmap.Config.RGB_565);

			Canvas canvas = new Canvas(icon);
			weixinShareIcon.setBounds(0, 0, width, height);
			weixinShareIcon.draw(canvas);
			// 头像文件bitmap
			msgMap.put("imageBYTE", BitmapBytes.toBytes(icon, true));
		} else {
			Logger.error(TAG, "weixin plugin dgc_weixin_share_icon.png is empty!");
		}

		// Sent with a null callback, so failures surface only as toasts; the reward request
		// follows regardless of the send outcome.
		sendWeixinMessage(msgMap, null);
		inviteRewardGot();
	}

	@Deprecated
	/**
	 * type: weixin(5),friends(6)
	 */
	public String getServerWeixinMsgTemplate(int type) {
		// Templates are cached in preferences under "weixin" or "friends", with a single "time"
		// entry shared by both keys.
		SharedPreferences sp = AppContextProvider.getInstance().getContext()
				.getSharedPreferences("dgc_sms_template", Context.MODE_PRIVATE);
		String template = type == 5 ? sp.getString("weixin", null) : sp
				.getString("friends", null);
		long now = System.currentTimeMillis();
		// A missing "time" defaults to now, giving an age of 0, so a stored template without a
		// time counts as fresh; saving either key also resets the age of the other.
		long cachedTime = sp.getLong("time", now);

		Logger.debug(TAG, "本地缓存微信模板:" + template + ":" + cachedTime);
		// A refetch happens when no template is cached or the cache is at least 48 h old:
		// 48*3600*1000 = 172,800,000 ms.
		if (template == null
				|| now - cachedTime >= 48 * 3600 * 1000L) {
			String gid = (String) userInterface.getExtendValue("GID");
			String cid = AppContextProvider.getInstance().getChannelId();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("gid", gid);
			params.put("cid", cid);
			params.put("type", type);
			// The signature covers gid, cid and type and is added to params after them.
			params.put("sign", SignUtil.signParams(params));
			// A synchronous request that blocks the calling thread until it returns.
			Object result = NetworkHelper.requestSync("GET",
					"get_weixin_template", params, 0x11000101, null, 5000);

			if (result != null && !(result instanceof ServerError)) {
				JsonParser reader = new JsonParser();
				template = result.toString();
				JsonObject data = (JsonObject) reader
						.parse(new StringReader(template));
				// The reply is accepted only if it has a "data" object whose weixin_msg is not
				// blank; that object's JSON then becomes the template and is cached with the
				// current time.
				if (data != null && data.has("data")
						&& ((JsonObject) data.get("data")).get("weixin_msg") != null
						&& !"".equals(((JsonObject) data.get("data")).get("weixin_msg").getAsString().trim())) {
					template = data.get("data").toString();
					if (type == 5) {
						sp.edit().putString("weixin", template)
								.putLong("time", System.currentTimeMillis())
								.commit();
					} else {
						sp.edit().putString("friends", template)
								.putLong("time", System.currentTimeMillis())
								.commit();
					}
					Logger.debug(TAG, "从服务器获取微信模板:" + template);
				} else {
					// 服务器返回失败
					template = TemplateLoader.from(appContext).getTemplate(type);
					Logger.warn(TAG, "获取本地代码模板" + template);
				}
			} else { // 失败
				Logger.warn(TAG, "getServerWeixinMsgTemplate error: " + result);
				template = TemplateLoader.from(appContext).getTemplate(type);
			}
		}
		return template;
	}

	/**
	 * The message types 1 to 4 pick the send method, and the share types 1 and 2 pick timeline or
	 * session.
	 */
	public static final class ShareConstants {
		public static final int MSG_TYPE_TEXT = 1;
		public static final int MSG_TYPE_IMAGE = 2;
		public static final int MSG_TYPE_WEBPAGE = 3;
		public static final int MSG_TYPE_APP_DATA = 4;

		public static final int SHARE_TYPE_TIMELINE = 1;
		public static final int SHARE_TYPE_SESSION = 2;

		public int defaultShareType = -1;
		public int defaultScene = -1;
		public Bitmap thumbBitmap;
		public String imagePath;
		public String extraInfo;
		public String mediaTag;
	}

	@Deprecated
	private void inviteRewardGot() {
		// The server-time reply is handled by RewardsCallback, which gets this plugin.
		NetworkHelper.request("GET",
				"get_server_time", null, 0, null, new RewardsCallback(this));
	}

	@Deprecated
	final void sendRewardsGotBroadcast(int got) {
		Logger.debug(TAG, "发送微信份数：" + got);
		// The action is the app's package name followed by ".REWARDS.ACTION".
		Intent intent = new Intent(AppContextProvider.getInstance().getContext()
				.getPackageName() + ".REWARDS.ACTION");
		Bundle data = new Bundle();
		data.putInt("data", got);
		data.putInt("type", 1);
		data.putLong("time", System.currentTimeMillis());
		data.putString("key", AppContextProvider.getInstance().getAppKey());
		// The sign covers data, type, time and the app key; the key is removed after signing, so
		// the broadcast carries the sign but not the key.
		String sign = SignUtil.signBundle(data);
		data.remove("key");
		data.putString("sign", sign);
		intent.putExtras(data);
		AppContextProvider.getInstance().getContext().sendBroadcast(intent);
	}

	@Override
	public void sendWeixinMessage(HashMap<String, Object> data,
			PluginCallback callback) {
		// Checks in order: SDK, network (skipped when the context is null), installed client,
		// data, lengths, timeline support, message type. In the network, client and timeline
		// checks a null callback gets a toast instead.
		if (!isEnabled()) {
			Logger.error(TAG, "libammsdk.jar not found");
			PluginResult result = new PluginResult(
					PluginResult.ResultStatus.ERROR,
					getString("weixin_share_status_failure"));
			if (callback != null) {
				post(new PluginResultDispatcher(this, callback, result));
			}
			return;
		}
		Context context = AppContextProvider.getInstance().getContext();
		if (context != null && !DeviceUtils.isNetworkAvailable(context)) {
			if (callback == null) {
				super.makeToast(getString("weixin_share_network_error"));
			} else {
				onCallBack(callback, new PluginResult(
						PluginResult.ResultStatus.ERROR,
						getString("weixin_share_network_error")));
			}
			return;
		}
		if (!wxApi.isWXAppInstalled()) {
			if (callback == null) {
				super.makeToast(getString("weixin_share_install_weixin_client"));
			} else {
				onCallBack(callback, new PluginResult(
						PluginResult.ResultStatus.ERROR,
						getString("weixin_share_install_weixin_client")));
			}
			return;
		}
		// Here a null callback gets neither a toast nor a result, since onCallBack ignores null.
		if (data == null) {
			Logger.error(TAG, "data is null");
			onCallBack(callback, new PluginResult(
					PluginResult.ResultStatus.ERROR,
					getString("weixin_share_status_failure")));
			return;
		}

		WeixinMsg msg = new WeixinMsg();
		// Each value must have the cast type, or the cast throws ClassCastException.
		msg.msgType = (Integer) data.get("msg_type");
		msg.shareType = (Integer) data.get("share_type");
		msg.msgTitle = (String) data.get("title");
		msg.msgDescription = (String) data.get("desc");
		msg.fieldText = (String) data.get("text");
		msg.fieldImage = (byte[]) data.get("imageBYTE");
		msg.fieldWebUrl = (String) data.get("web_url");
		msg.fieldThumb = (String) data.get("thumb");
		Logger.debug(TAG, "WeixinMsg:" + msg.toString());

		if (msg.msgTitle != null && msg.msgTitle.length() > MAX_TITLE_LENGTH) {
			throw new RuntimeException(
					"msgTitle length can not bigger than 512bytes");
		}
		if (msg.msgDescription != null
				&& msg.msgDescription.length() > MAX_DESC_LENGTH) {
			throw new RuntimeException(
					"msgDescription length can not bigger than 1024bytes");
		}

		// Any share type other than SESSION is reported with the timeline event.
		if (msg.shareType == ShareConstants.SHARE_TYPE_SESSION) {
			DsStateAPI.onActionReportEvent(160060);
		} else {
			DsStateAPI.onActionReportEvent(160059);
		}

		int wxSupportApi = wxApi.getWXAppSupportAPI();
		Logger.debug(TAG, "sendWeixinMessage Weixin currentVersion "
				+ wxSupportApi + ",TIMELINE_SUPPORTED_VERSION "
				+ TIMELINE_SUPPORTED_VERSION);
		// Only timeline shares need the version check; session shares go out on any client
		// version.
		if (msg.shareType == ShareConstants.SHARE_TYPE_TIMELINE
				&& wxSupportApi < TIMELINE_SUPPORTED_VERSION) {
			if (callback == null) {
				super.makeToast(getString("weixin_share_unspported"));
			} else {
				onCallBack(callback, new PluginResult(
						PluginResult.ResultStatus.ERROR,
						getString("weixin_share_unspported")));
			}
			return;
		}

		if (msg.msgType == -1) {
			throw new RuntimeException("please set msgType!");
		}
		// Stored before dispatch; a null callback leaves the previously stored one in place.
		if (callback != null) {
			pendingCallback = callback;
		}
		// Types outside 1 to 4 throw; type 4 never reports back to the callback.
		if (msg.msgType == ShareConstants.MSG_TYPE_TEXT) {
			sendTextToWeixin(msg, callback);
		} else if (msg.msgType == ShareConstants.MSG_TYPE_IMAGE) {
			sendImageToWeixin(msg, callback);
		} else if (msg.msgType == ShareConstants.MSG_TYPE_WEBPAGE) {
			sendWebpageUrlToWeixin(msg, callback);
		} else if (msg.msgType == ShareConstants.MSG_TYPE_APP_DATA) {
			sendAppDataToWeixin(msg);
		} else {
			throw new RuntimeException("invalid msgType!");
		}
	}
	
	private UserInterface userInterface;
	private Context appContext;

	/**
	 * Empty or null text posts a failure result; text over 10240 chars throws.
	 */
	private void sendTextToWeixin(WeixinMsg msg, PluginCallback callback) {
		Logger.debug(TAG, "sendTextToWeixin begin");
		String text = msg.fieldText; // send text
		if (text == null || text.length() == 0) {
			Log.e(TAG, "invalid fieldText");
			PluginResult result = new PluginResult(
					PluginResult.ResultStatus.ERROR,
					getString("weixin_share_status_failure"));
			if (callback != null) {
				post(new PluginResultDispatcher(this, callback, result));
			}
			return;
		}
		if (text.length() > MAX_TEXT_LENGTH) {
			throw new RuntimeException(
					"fieldText length can not bigger than 10240bytes");
		}

		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		WXMediaMessage msgRequest = new WXMediaMessage();
		msgRequest.mediaObject = textObj;
		msgRequest.description = msg.msgDescription;
		msgRequest.title = msg.msgTitle;

		SendMessageToWX.Req wxBaseRequest = new SendMessageToWX.Req();
		wxBaseRequest.transaction = buildTransaction("text");
		wxBaseRequest.message = msgRequest;

		// Every share type other than SESSION goes to the timeline scene.
		if (msg.shareType == ShareConstants.SHARE_TYPE_SESSION) {
			wxBaseRequest.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			wxBaseRequest.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		wxApi.sendReq(wxBaseRequest);

		Logger.debug(TAG, "sendTextToWeixin success");
	}

	private void sendImageToWeixin(WeixinMsg msg, PluginCallback callback) {
		Logger.debug(TAG, "sendImageToWeixin begin");
		byte[] image = msg.fieldImage; // send img fieldImage;
		if (image == null || image.length == 0) {
			Log.e(TAG, "invalid fieldImage");
			PluginResult result = new PluginResult(
					PluginResult.ResultStatus.ERROR,
					getString("weixin_share_status_failure"));
			if (callback != null) {
				post(new PluginResultDispatcher(this, callback, result));
			}
			return;
		}
		Log.i(TAG, "image.length:" + image.length);

		WXImageObject imgObj = new WXImageObject(image);

		WXMediaMessage msgRequest = new WXMediaMessage();
		msgRequest.mediaObject = imgObj;

		// Timeline shares on a supporting client carry no thumbnail; all other cases build one
		// from the image bytes.
		if (msg.shareType == ShareConstants.SHARE_TYPE_TIMELINE
				&& isWeixinTimelineSupported()) {
			msgRequest.thumbData = null;
		} else {
			Bitmap bmp = image == null ? null : BitmapFactory
					.decodeStream(new ByteArrayInputStream(image), null, null);
			long compressTimeBegin = System.currentTimeMillis();
			Logger.debug(TAG, "compressImage thumb begin " + compressTimeBegin);

			if (bmp == null) {
				image = null;
			} else {
				// The decoded image is re-encoded as JPEG at quality 100, then only its bounds are
				// read to choose a sample size.
				ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, jpegStream);
				byte[] jpeg = jpegStream.toByteArray();

				// 先读取尺寸，按480像素计算采样率
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
				options.inJustDecodeBounds = false;
				int outWidth = options.outWidth;
				int outHeight = options.outHeight;
				if (outWidth != -1 && outHeight != -1) {
					int sampleSize;
					// Landscape images wider than 480 use floor(width/480), and portrait images
					// taller than 480 use floor(height/480); anything else uses 1. For example,
					// 1920x1080 gives 4, 1000x600 gives 2, and 800x800 gives 1 because neither
					// side is strictly larger.
					if (outWidth > outHeight && outWidth > 480.0F) {
						sampleSize = (int) (options.outWidth / 480.0F);
					} else if (outWidth < outHeight && outHeight > 480.0F) {
						sampleSize = (int) (options.outHeight / 480.0F);
					} else {
						sampleSize = 1;
					}
					// Values below 1 are raised to 1, so the decode never gets a size of 0.
					options.inSampleSize = sampleSize <= 0 ? 1 : sampleSize;
					Bitmap scaled = BitmapFactory.decodeByteArray(jpeg, 0,
							jpeg.length, options);
					ByteArrayOutputStream scaledStream = new ByteArrayOutputStream();
					scaled.compress(Bitmap.CompressFormat.JPEG, 100, scaledStream);
					// The downsampled image is re-encoded and passed to ThumbCompressor with a
					// 32768-byte target.
					image = ThumbCompressor.compress(scaledStream.toByteArray(),
							32 * 1024);
				} else {
					image = null;
				}
			}

			long compressTimeEnd = System.currentTimeMillis();
			Logger.debug(TAG, "compressImage thumb end " + compressTimeEnd
					+ ", consume " + (compressTimeEnd - compressTimeBegin)
					+ "ms");

			// If the result is still over 32768 bytes the thumbnail is dropped; if decoding
			// failed, image is null and no thumbnail is set.
			if (image != null && image.length > 32 * 1024) {
				msgRequest.thumbData = null;
			} else {
				msgRequest.thumbData = image;
			}
		}

		msgRequest.description = msg.msgDescription;
		msgRequest.title = msg.msgTitle;

		SendMessageToWX.Req wxBaseRequest = new SendMessageToWX.Req();
		wxBaseRequest.transaction = buildTransaction("img");
		wxBaseRequest.message = msgRequest;

		if (msg.shareType == ShareConstants.SHARE_TYPE_SESSION) {
			wxBaseRequest.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			wxBaseRequest.scene = SendMessageToWX.Req.WXSceneTimeline;
		}

		wxApi.sendReq(wxBaseRequest);

		Logger.debug(TAG, "sendImageToWeixin success");
	}

	private void sendWebpageUrlToWeixin(WeixinMsg msg, PluginCallback callback) {
		Logger.debug(TAG, "sendWebpageUrlToWeixin begin");
		String web_url = msg.fieldWebUrl;
		// Only a null URL is rejected; an empty string is still sent.
		if (web_url == null) {
			Log.e(TAG, "invalid fieldWebUrl");
			PluginResult result = new PluginResult(
					PluginResult.ResultStatus.ERROR,
					getString("weixin_share_status_failure"));
			if (callback != null) {
				post(new PluginResultDispatcher(this, callback, result));
			}
			return;
		}

		WXWebpageObject webPageObj = new WXWebpageObject();
		webPageObj.webpageUrl = web_url;
		WXMediaMessage msgRequest = new WXMediaMessage(webPageObj);
		msgRequest.title = msg.msgTitle;
		msgRequest.description = msg.msgDescription;
		// The raw image bytes become the thumbnail without compression; a size over 32768 bytes is
		// logged as an error but still sent.
		msgRequest.thumbData = msg.fieldImage;

		if (msg.fieldImage != null) {
			if (msg.fieldImage.length > 32 * 1024) {
				Log.e(TAG, "image size:" + msg.fieldImage.length);
			} else {
				Logger.debug(TAG, "image size:" + msg.fieldImage.length);
			}
		}

		SendMessageToWX.Req wxBaseRequest = new SendMessageToWX.Req();
		wxBaseRequest.transaction = buildTransaction("webpage");
		wxBaseRequest.message = msgRequest;

		if (msg.shareType == ShareConstants.SHARE_TYPE_SESSION) {
			wxBaseRequest.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			wxBaseRequest.scene = SendMessageToWX.Req.WXSceneTimeline;
		}

		wxApi.sendReq(wxBaseRequest);

		Logger.debug(TAG, "sendWebpageUrlToWeixin success");
	}

	/**
	 * The description doubles as extInfo, and the thumbnail is built from the fieldThumb path at
	 * 150x150; nothing is reported back to a callback.
	 */
	private void sendAppDataToWeixin(WeixinMsg msg) {

		WXAppExtendObject appDataObj = new WXAppExtendObject();
		appDataObj.extInfo = msg.msgDescription;

		WXMediaMessage msgRequest = new WXMediaMessage();
		msgRequest.setThumbImage(ThumbnailUtil.createThumbnail(msg.fieldThumb, 150, 150,
				true));
		msgRequest.title = msg.msgTitle;
		msgRequest.description = msg.msgDescription;
		msgRequest.mediaObject = appDataObj;

		SendMessageToWX.Req wxBaseRequest = new SendMessageToWX.Req();
		wxBaseRequest.transaction = buildTransaction("appdata");
		wxBaseRequest.message = msgRequest;

		if (msg.shareType == ShareConstants.SHARE_TYPE_SESSION) {
			wxBaseRequest.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			wxBaseRequest.scene = SendMessageToWX.Req.WXSceneTimeline;
		}

		wxApi.sendReq(wxBaseRequest);

		Logger.debug(TAG, "sendAppDataToWeixin success: " + msg.toString());
	}

	/**
	 * A type prefix plus the current millis, such as "text" followed by the millis digits; a null
	 * type gives only the digits.
	 */
	private String buildTransaction(final String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

	public String getString(String name) {
		return resourceManager.getString(name);
	}

	/**
	 * False whenever the SDK classes are missing; otherwise it compares the client's API level
	 * with the timeline minimum.
	 */
	@Override
	public boolean isWeixinTimelineSupported() {
		if (!isEnabled()) {
			Logger.error(TAG, "libammsdk.jar not found");
			return false;
		}
		return wxApi.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
	}

	/**
	 * Probes for IWXAPI without running its static initializer; any Throwable, including
	 * NoClassDefFoundError, yields false. Most entry points check this first.
	 */
	public boolean isEnabled() {
		boolean result = true;
		try {
			Class.forName("com.tencent.mm.sdk.openapi.IWXAPI",
					false, getClass().getClassLoader());
		} catch (Throwable t) {
			t.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * With a cached token, share info is fetched directly, with a fallback handler that keeps the
	 * token; without one, ShareManager requests it fresh. Any exception becomes a failure result.
	 */
	@Override
	public void sendWeixinMessage(int weixin_share_type,
			PluginCallback pluginCallback) {
		if (!isEnabled()) {
			Logger.error(TAG, "libammsdk.jar not found");

			PluginResult result = new PluginResult(
					PluginResult.ResultStatus.ERROR,
					getString("weixin_share_status_failure"));
			if (pluginCallback != null) {
				post(new PluginResultDispatcher(this, pluginCallback, result));
			}
			return;
		}

		try {

			String cachedToken = ShareManager.getInstance().getCachedToken();
			// from cached token
			if (!TextUtils.isEmpty(cachedToken)) {
				// This inner catch covers only the cached-token fetch; the outer one covers the
				// token lookup and the fresh request.
				try {

					ShareManager.getInstance().fetchShareInfo(weixin_share_type,
									ShareManager.createShareData(
													weixin_share_type,
													cachedToken),
									new WeixinShareFallbackHandler(this,weixin_share_type, cachedToken,pluginCallback));

				} catch (Exception e) {
					e.printStackTrace();

					PluginResult result = new PluginResult(
							PluginResult.ResultStatus.ERROR,
							getString("weixin_share_status_failure"));
					if (pluginCallback != null) {
						post(new PluginResultDispatcher(this,pluginCallback, result));
					}

				}
			}
			// not from cached token
			else {
				ShareManager
						.getInstance()
						.requestShareInfo(
								weixin_share_type,
								new WeixinShareDataHandler(this,
										weixin_share_type, pluginCallback));
			}
		} catch (Exception e) {
			e.printStackTrace();

			PluginResult result = new PluginResult(
					PluginResult.ResultStatus.ERROR,
					getString("weixin_share_status_failure"));
			if (pluginCallback != null) {
				post(new PluginResultDispatcher(this, pluginCallback, result));
			}
		}
	}
	
	/**
	 * Expects JSON with a "result" object containing wt_friends for timeline or wt_session
	 * otherwise; IO and JSON errors are thrown to the caller.
	 */
	final void shareWeiXin(int weixin_share_type,String shareInfo,boolean isRed,PluginCallback callback) throws IOException, JSONException
	{
		Logger.debug(TAG, "最终获取微信模板：" + shareInfo);
		JSONObject data = new JSONObject(shareInfo);
		data = data.optJSONObject("result");
		JSONObject targetShare = null;
		if(weixin_share_type==ShareConstants.SHARE_TYPE_TIMELINE)
		{
			targetShare=data.optJSONObject("wt_friends");
		}
		else
		{
			targetShare=data.optJSONObject("wt_session");
		}
		
		String weixin_title  = targetShare.optString("title");
		String weixin_msg= targetShare.optString("text");
		String weixin_msg_url = targetShare.optString("link");
		// The server's share_type becomes msg_type; a missing value gives 0, which
		// sendWeixinMessage rejects with an invalid msgType exception.
		int weixin_msg_type = targetShare.optInt("share_type");
		
		HashMap<String, Object> msgMap =new HashMap<String, Object>();
		msgMap.put("title", weixin_title);
		msgMap.put("desc", weixin_msg);
		// The text is used for both the description and the text body, so whichever message type
		// the server picks has content.
		msgMap.put("text", weixin_msg);
		msgMap.put("msg_type", weixin_msg_type);
		if(weixin_share_type==ShareConstants.SHARE_TYPE_TIMELINE)
		{
			msgMap.put("share_type", ShareConstants.SHARE_TYPE_TIMELINE);
		}
		else
		{
			msgMap.put("share_type", ShareConstants.SHARE_TYPE_SESSION);
		}
		msgMap.put("web_url", weixin_msg_url);
		
		//头像文件bitmap
		FileInputStream fileInputStream = new FileInputStream(isRed?ShareManager.redImagePath:ShareManager.imagePath);
		
		byte[] bData = StreamUtils.readBytes(fileInputStream);
		msgMap.put("imageBYTE", bData);
		msgMap.put("thumb", isRed?ShareManager.redImagePath:ShareManager.imagePath);
		sendWeixinMessage(msgMap,callback);
		Logger.debug(TAG,"分享成功："+msgMap);
		
	}
	

	/**
	 * Checks the SDK and network and reports failures only through the callback, with no toast;
	 * red_bag_num goes unchanged to fetchRedPacket.
	 */
	@Override
	public void sendWXRedPackageMessage(final int weixin_share_type,int red_bag_num,
			final PluginCallback pluginCallback) {

		if (!isEnabled()) {
			Logger.error(TAG, "libammsdk.jar not found");

			PluginResult result = new PluginResult(
					PluginResult.ResultStatus.ERROR,
					getString("weixin_share_status_failure"));
			if (pluginCallback != null) {
				post(new PluginResultDispatcher(this, pluginCallback, result));
			}
			return;
		}
		
		/** Check Network Status */
		Context context = AppContextProvider.getInstance().getContext();
		if (context != null && !DeviceUtils.isNetworkAvailable(context)) {
			PluginResult result = new PluginResult(PluginResult.ResultStatus.ERROR,getString("weixin_share_network_error"));
			if (pluginCallback != null) {
				post(new PluginResultDispatcher(this, pluginCallback, result));
			}
			return;
		}

		// The force handler gets this plugin and the share type, so the fetched red packet info
		// can be shared.
		ShareManager
				.getInstance()
				.fetchRedPacket(
						weixin_share_type,red_bag_num,
						new WeixinShareDataForceHandler(this,weixin_share_type, pluginCallback));
	}
	

	/**
	 * A null callback is ignored; otherwise the result is posted through PluginResultDispatcher.
	 */
	private void onCallBack(PluginCallback callback, PluginResult result) {
		if (callback != null) {
			post(new PluginResultDispatcher(this, callback, result));
		}
	}

	/**
	 * get Weixin Red packet count.
	 */
	@Override
	public void getWeixinShareCount(PluginCallback callback) {
		// Asks for the count with the app key, the channel id and v=2; unlike the share methods it
		// does not check isEnabled first.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("consumer_key", AppContextProvider.getInstance()
				.getAppKey());
		params.put("channel_id", AppContextProvider.getInstance().getChannelId());
		params.put("v", "2");
		NetworkHelper.request("GET",
				"sns/wechat_redbag_count", params, 0x01000000, null,
				new ServerResponseHandler(this, callback));
	}

	@Override
	public void onAppInit(Activity activity) {
		if (!isEnabled()) {
			Logger.error(TAG, "libammsdk.jar not found");
			return;
		}

		// ShareManager is initialized only when the SDK classes are present.
		ShareManager.getInstance().init();

	}

}
