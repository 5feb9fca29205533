/*
 * Singleton startup plugin that drives SDK initialization and serves remote configuration.
 * initialize runs a fixed sequence: store app metadata, post app-init work for OnAppInit plugins,
 * optionally auto-login, check for updates, report init to the server and start the blacklist
 * check. getGameConfig and getChargePointConfigInfos send the app key and channel plus caller
 * parameters. Charge point results are cached for a day.
 */
package com.dornero.android.impl;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.config.AppConfig;
import com.s1.lib.config.InitConfig;
import com.s1.lib.internal.NetworkHelper;
import com.s1.lib.internal.ResourceLoader;
import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.interfaces.PluginApiInterface;
import com.s1.lib.plugin.leisure.interfaces.InitializeAbstract;
import com.s1.lib.plugin.leisure.interfaces.OnAppInitListener;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;
import com.s1.lib.utils.DeviceUtils;
import com.s1.lib.util.Logger;
import com.s1.lib.utils.PrefsStore;

import java.util.HashMap;
import java.util.Map;

public class SkynetPlugin extends InitializeAbstract {
    private static final String TAG = "SkynetPlugin";

    /**
     * Created on the first getInstance call and reused afterwards; the private constructor leaves
     * getInstance as the only way to obtain it.
     */
    private static SkynetPlugin instance;

    private ResourceLoader resources;

    private SkynetPlugin() {}

    public static SkynetPlugin getInstance() {

        if (instance == null) {
            instance = new SkynetPlugin();
        }

        return instance;
    }


    @Override
    protected void onInitialize(Context context) {
        // This loader is later handed to the blacklist checker, so onInitialize must have run
        // before initialize for the dialog's strings to resolve.
        resources = new ResourceLoader(context);

        resources.addResources("skynet/init", "string", new String[] {"values.xml"});
        resources.load();

    }

    /**
     * Metadata is merged into the shared a_meta attribute before any other step runs.
     */
    @Override
    public void initialize(Activity activity, String appSign,String appSecret,PluginCallback callback, boolean isAutoLogin) {

        /**
         * 初始化游戏应用的基本信息
         */
        initRequestApkMeta(activity);

        PluginManager manager = PluginManager.getInstance(null);



        /**
         * 通知onAppInit的插件进行初始化
         */
        for (PluginApiInterface item : manager.getPlugins(OnAppInitListener.class)) {
            // Each OnAppInit plugin's work is wrapped in AppInitRunnable and handed to post
            // instead of being called directly.
            if (item instanceof OnAppInitListener) {
                post(new AppInitRunnable(this, item, activity));
            }
        }



        /**
         * 自动登录：已授权时直接回调当前用户，否则在后台登录
         */
        if (isAutoLogin) {//插件自动登录接口
            // Auto-login needs a user plugin registered as user. An authorized user is returned to
            // the callback at once; otherwise a background login starts with that same callback.
            UserInterface user = (UserInterface) manager.getPlugin("user");

            if (user.isAuthorized()) {
                if (callback != null) {
                    callback.onHandlePluginResult(user.getSkynetUser());
                }
            } else {

                user.login(activity, "", UserInterface.LoginScene.BACKGROUND_LOGIN_FROM_INIT, callback);
            }
        }


        /**
         * 检查更新
         */
        new UpdateChecker(this).checkUpdate(new UpdateNotifier(this));


        /**
         * 上报应用初始化信息
         */
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appkey", AppContextProvider.getInstance().getAppKey());
        // The init report carries the app key and the signature from DeviceUtils.getSignature; the
        // reply is parsed as InitConfig and handled by AppInitCallback.
        params.put("sign", DeviceUtils.getSignature(SkynetPlugin.getInstance().getApplicationContext()));

        NetworkHelper.request("POST", AppConfig.SERVER_URL + "app/init", params,
                0x1100, InitConfig.class, new AppInitCallback());


        /**
         * 恶意应用黑名单检测
         */
        AppBlacklistChecker.checkBlacklist(resources, activity);
    }

    @Override
    public void getGameConfig(final int sourceType, Map<String, String> params, final PluginCallback callback) {

        GameConfigCallback callBack = new GameConfigCallback(this, callback);

        HashMap<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("consumer_key", AppContextProvider.getInstance().getAppKey());
        apiParams.put("channel_id", AppContextProvider.getInstance().getChannelId());
        apiParams.put("source_type", sourceType + "");

        // Caller parameters are copied after the fixed ones, so a caller key such as channel_id
        // overrides the value set above.
        if (params != null) {
            for (String item : params.keySet()) {
                apiParams.put(item, params.get(item));
            }
        }

        NetworkHelper.request("GET", "game_config", apiParams, 0x1101, null, callBack);
    }

    static final String CHARGE_POINT_CONFIG_KEY = "skynet_imple_plugin_charge_piont_config_data";
    static final String CHARGE_POINT_CONFIG_TIME_KEY = "skynet_imple_plugin_charge_piont_config_data_req_time";
    /**
     * One day in milliseconds, 86,400,000, which still fits in an int before widening to long.
     */
    private static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;

    @Override
    public void getChargePointConfigInfos(Map<String, String> apiParams, final PluginCallback callback) {

        // A null callback returns early with an error log, touching neither cache nor network.
        if (callback == null) {
            Logger.error(TAG, "PluginResultHandler cb is null");
            return;
        }

        String chargePointDataStr = PrefsStore.getString(CHARGE_POINT_CONFIG_KEY);

        if (chargePointDataStr != null && !"".equals(chargePointDataStr)) { //读本地缓存
            long timeMillis = PrefsStore.getLong(CHARGE_POINT_CONFIG_TIME_KEY);
            long now = System.currentTimeMillis();
            // The cache is used only when its timestamp is positive and younger than a day. A
            // config saved 2 hours ago comes from cache, while a missing or zero timestamp forces
            // a request.
            if (timeMillis <= 0 || now - timeMillis >= ONE_DAY_MILLIS) { //超过1天，重请求
                requestChargePointConfig(apiParams, callback);
            } else {   //回复缓存数据
                PluginResult result = new PluginResult(PluginResult.ResultStatus.OK, chargePointDataStr);
                callback(callback, result);
            }

        } else { //请求server拿
            requestChargePointConfig(apiParams, callback);
        }

    }

    /**
     * @description 统一回调的封装
     * @param cb pluginCallback
     * @param callbackMsg 回调结果
     */
    private void callback(PluginCallback cb, PluginResult callbackMsg) {
        if (cb != null) {
            cb.onHandlePluginResult(callbackMsg);
        }
    }

    /**
     * @description 请求计费接口信息
     */
    private void requestChargePointConfig(Map<String, String> apiParams, final PluginCallback callback) {
        // Besides the app key and channel, this request sends the SIM type, and caller keys again
        // override the defaults.
        ChargePointConfigCallback callBack = new ChargePointConfigCallback(this, callback);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("consumer_key", AppContextProvider.getInstance().getAppKey());
        params.put("channel_id", AppContextProvider.getInstance().getChannelId());
        params.put("sim_card_type", DeviceUtils.getSimType(AppContextProvider.getInstance().getContext()) + "");
        
        if(apiParams != null){
            for(String key : apiParams.keySet()){
                params.put(key, apiParams.get(key));
            }
        } 
        NetworkHelper.request("GET", "payments/spec_charge_point", params, 0x1101, null, callBack);

    }

    /**
     * @description 初始化应用元数据
     * @param activity
     */
    private void initRequestApkMeta(Activity activity) {
        // Records package name, version name, SDK version and channel id under the short keys pk,
        // gv, sv and ic.
        Map<String, String> meta = new HashMap<String, String>();
        meta.put("pk", activity.getPackageName());
        meta.put("gv", DeviceUtils.getVersionName(activity));

        meta.put("sv", AppContextProvider.getInstance().getSdkVersion());
        meta.put("ic", AppContextProvider.getInstance().getChannelId());

        // 合并到APP元数据中
        Map<String, String> infos = (Map<String, String>) AppContextProvider.getInstance().getAttribute(
                "a_meta");
        // An existing a_meta map is reused, so putAll overwrites keys of the same name and keeps
        // the others; if none exists, a new map is created.
        if (infos == null) {
            infos = new HashMap<String, String>();
        }
        infos.putAll(meta);
        AppContextProvider.getInstance().setAttribute("a_meta", infos);

    }

    /**
     * Reads a string from the loader set in onInitialize.
     */
    public String getString(String key) {
        return resources.getString(key);
    }
}
