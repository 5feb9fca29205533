/*
 * Fetches a saved-game archive for one key. It asks the server for the archive's URL, pulls the
 * URL out of the JSON reply through the game plugin, downloads the bytes and reports one result to
 * the callback. A server error, an unparsable reply, an invalid URL or a null download each end in
 * an ERROR result. A null callback means nothing is reported.
 */
package com.dornero.android.game;

import android.webkit.URLUtil;

import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.NetworkHelper;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;

import java.util.HashMap;

/**
 * 获取游戏存档地址并下载存档内容
 */
final class ArchiveDownloader implements Runnable {

    final GamePlugin plugin;
    final String keyName;
    final PluginCallback handler;

    ArchiveDownloader(GamePlugin gamePlugin, String key, PluginCallback cb) {
        this.plugin = gamePlugin;
        this.keyName = key;
        this.handler = cb;
    }

    @Override
    public final void run() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("keyname", keyName);
        // The reply is either a ServerError or, as the cast below assumes, the raw response
        // string.
        Object resp = NetworkHelper.requestSync("GET", "players/get_game_archive_url", params, 0x101, null);
        if (resp instanceof ServerError) {
            if (handler != null) {
                handler.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.ERROR,
                        resp.toString()));
            }
            return;
        }

        String archiveUrl = null;
        try {
            String data = (String) resp;
            // Parse exceptions are swallowed, so archiveUrl stays null and falls into the
            // invalid-URL branch below.
            archiveUrl = plugin.getUrlFromJson(data);
        } catch (Exception e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
        }

        if (archiveUrl == null || !URLUtil.isValidUrl(archiveUrl)) {
            if (handler != null) {
                handler.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.ERROR, false));
            }
            return;
        }

        // A null return is treated as a failed download and reported as ERROR.
        byte[] archiveContent =plugin.downloadFile(archiveUrl);
        if(handler != null && archiveContent !=null){
            handler.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.OK,archiveContent));
        } else {
            if(handler != null){
                handler.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.ERROR,false));
            }
        }
    }
}
