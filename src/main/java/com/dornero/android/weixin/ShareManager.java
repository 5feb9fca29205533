package com.dornero.android.weixin;

import android.os.Handler;
import android.os.Looper;

import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.internal.CacheManager;
import com.s1.lib.internal.NetworkHelper;
import com.s1.lib.internal.RequestListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.util.StreamUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

/**
 * The share info the server gives for WeChat shares: {"result":{"wt_friends":{..},"wt_session":{..}}},
 * one share for the moments and one for a chat, each {title, text, link, img_url, share_type}.
 * The share's image is saved to imagePath (red packets: redImagePath) before the OK result. The
 * share info is cached for a day; red packets are always asked afresh.
 */
final class ShareManager {
    private static final String CACHE_KEY = "weixin_share_info";
    private static final long CACHE_MS = 24 * 3600 * 1000L;
    /**
     * Posts saveImage's results to the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Set by init(). The file names are fixed, so each saved image overwrites the previous one.
     */
    static String imagePath;
    static String redImagePath;

    private static ShareManager instance;

    /**
     * Lazily creates the single instance. It is synchronized, so two threads cannot make two
     * instances.
     */
    static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /** Chooses the files the share images are saved to. */
    void init() {
        File dir = AppContextProvider.getInstance().getContext().getCacheDir();
        imagePath = new File(dir, "weixin_share_image").getPath();
        redImagePath = new File(dir, "weixin_red_share_image").getPath();
    }

    /** The cached share info, or null when there is none or it is over a day old. */
    String getCachedToken() {
        // Expiry is left to CacheManager, which was given CACHE_MS when the share info was put.
        return CacheManager.getInstance().get(CACHE_KEY);
    }

    /** The share for the type in the share info: "wt_friends" for the moments, else "wt_session". */
    static JSONObject createShareData(int shareType, String shareInfo) throws JSONException {
        // Throws JSONException when "result" or the chosen share is missing. Any type other than
        // the timeline gets the chat share.
        return new JSONObject(shareInfo).getJSONObject("result").getJSONObject(
                shareType == WeixinPlugin.ShareConstants.SHARE_TYPE_TIMELINE ? "wt_friends" : "wt_session");
    }

    /** Saves the share's image, then answers OK. */
    void fetchShareInfo(int shareType, JSONObject share, PluginCallback callback) {
        // Unlike requestShareInfo, the OK result here carries a null message, not the share info.
        saveImage(share.optString("img_url"), imagePath, null, callback);
    }

    /** Asks the server for the share info, caches it and saves its image; OK carries the share info. */
    void requestShareInfo(int shareType, PluginCallback callback) {
        // Cached, so getCachedToken can return this share info for a day without asking the server
        // again.
        request("sns/wechat_share_info", params(), shareType, imagePath, true, callback);
    }

    /** Asks the server for the red-packet share info and saves its image; OK carries the share info. */
    void fetchRedPacket(int shareType, int redBagNum, PluginCallback callback) {
        HashMap<String, Object> params = params();
        params.put("red_bag_num", redBagNum);
        // Passed cache=false, so a red-packet reply never replaces the cached share info.
        request("sns/wechat_redbag_share", params, shareType, redImagePath, false, callback);
    }

    private static HashMap<String, Object> params() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("consumer_key", AppContextProvider.getInstance().getAppKey());
        params.put("channel_id", AppContextProvider.getInstance().getChannelId());
        return params;
    }

    private void request(String path, HashMap<String, Object> params, final int shareType,
            final String image, final boolean cache, final PluginCallback callback) {
        // Sends a GET with the app key and channel id from params().
        NetworkHelper.request("GET", path, params, 0, null, new RequestListener() {
            @Override
            public void onSuccess(Object reply) {
                String shareInfo = reply.toString();
                try {
                    // Parsed before caching, so a reply without "result" or the type's share is
                    // reported as ERROR and never cached.
                    String url = createShareData(shareType, shareInfo).optString("img_url");
                    if (cache) {
                        CacheManager.getInstance().put(CACHE_KEY, shareInfo, CACHE_MS);
                    }
                    saveImage(url, image, shareInfo, callback);
                } catch (JSONException e) {
                    // Errors reach the callback directly, not through MAIN as saveImage's results
                    // do.
                    callback.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.ERROR, e.toString()));
                }
            }

            @Override
            public void onError(ServerError error) {
                callback.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.ERROR, error));
            }
        });
    }

    /** Saves the image at the url (relative to the server unless it starts with http) to the file, off the main thread. */
    private static void saveImage(final String url, final String file, final String message,
            final PluginCallback callback) {
        NetworkHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PluginResult result;
                // Opening the file truncates it before the download. A failed download can leave
                // it empty or partial. The stream is closed either way.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(StreamUtils.readBytes(
                            new URL(url.startsWith("http") ? url : AppConfig.SERVER_URL + url).openStream()));
                    result = new PluginResult(PluginResult.ResultStatus.OK, message);
                } catch (IOException e) {
                    result = new PluginResult(PluginResult.ResultStatus.ERROR, e.toString());
                }
                final PluginResult done = result;
                // Posted to the main thread, so callbacks can touch the UI.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onHandlePluginResult(done);
                    }
                });
            }
        });
    }
}
