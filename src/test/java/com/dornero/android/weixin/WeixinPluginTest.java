/*
 * Exercises the weixin plugin against the Weixin SDK classes and a local server. The tests cover
 * sharing each kind of message and refusals when the client, its API level or the network is
 * missing. They also cover share info and templates fetched once then cached, red packets and
 * share counts, sign-in, and the share dialog that broadcasts a reward. Each test installs a
 * Weixin package of a chosen API level and starts the host through start(). The plugin's request
 * is read from WXApp.lastRequest and Weixin's reply from the next started activity, which
 * deliver() hands to the share activity so the plugin's callback gets its result. resetWeixin
 * clears the static state before each test.
 */
package com.dornero.android.weixin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.ViewGroup;

import com.dornero.android.SdkTest;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class WeixinPluginTest extends SdkTest {
    /**
     * API level of the installed Weixin at which timeline sharing must work; one below it must be
     * refused as unsupported.
     */
    private static final int TIMELINE_API = 0x21020001;
    /**
     * Path relative to the project, used both as a message's thumb and as a file whose bytes go
     * into image messages.
     */
    private static final String ICON = "src/main/assets/skynet/weixin/drawable/dgc_weixin_share_icon.png";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetWeixin() throws Exception {
        // Robolectric keeps statics between tests: register with this test's WeChat again.
        Field registered = WeixinPlugin.class.getDeclaredField("weixinRegistered");
        registered.setAccessible(true);
        registered.set(null, false);
        // Clearing lastRequest matters because weixinAnswer() waits for it to become non-null.
        WeixinPlugin.pendingCallback = null;
        WXApp.lastRequest = null;
        // Every test's start() then finds an app id and secret; the sign-in test checks that this
        // secret reaches the token exchange.
        setting("weixin_app_id", "wx_demo");
        setting("weixin_app_secret", "demo_secret");
    }

    /** Installs WeChat of that API level (0: none), starts the host and gives the "weixin" plugin. */
    private WeixinPlugin start(int wxApi) {
        // With 0 no Weixin package is installed at all, which the refusal test relies on.
        if (wxApi > 0) {
            install(wxApi);
        }
        startHost();
        return (WeixinPlugin) PluginManager.getInstance(null).getPlugin("weixin");
    }

    private void install(int wxApi) {
        PackageInfo wx = new PackageInfo();
        wx.packageName = WXApp.PACKAGE;
        // versionCode carries the API level that the tests compare with TIMELINE_API.
        wx.versionCode = wxApi;
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    /** Opens the share activity with what WeChat sent back, as the system would. */
    private void deliver(Intent answer) {
        // setClass points Weixin's reply at the share activity, which setup() then creates so it
        // reads the reply.
        Robolectric.buildActivity(WeixinShareAbstract.class, answer.setClass(app, WeixinShareAbstract.class)).setup();
        idle();
    }

    /** What WeChat sent back to the last request. */
    private Intent weixinAnswer() {
        // Waits for the request first, so the started activity read next is the reply to it.
        waitFor(() -> WXApp.lastRequest != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static String string(String name) {
        return WeixinPlugin.getResourceManager().getString(name);
    }

    /**
     * Fills every field any message type could use, so one map serves text, image, webpage and app
     * messages; msg_type and share_type choose among them.
     */
    private static HashMap<String, Object> message(int msgType, int shareType) {
        HashMap<String, Object> msg = new HashMap<String, Object>();
        msg.put("msg_type", msgType);
        msg.put("share_type", shareType);
        msg.put("title", "title");
        msg.put("desc", "desc");
        msg.put("text", "hello");
        msg.put("web_url", "http://127.0.0.1/page");
        msg.put("thumb", ICON);
        return msg;
    }

    /**
     * Counts the server requests made to one path; a count of 1 after two uses shows the second
     * came from a cache.
     */
    private long requests(String path) {
        return server.requests.stream().filter(r -> path.equals(r.get("path"))).count();
    }

    @Test
    public void sharesEachKindOfMessageAndHandsOnWeixinsAnswer() throws Exception {
        WeixinPlugin plugin = start(TIMELINE_API);
        // Each row is msg_type, share_type and the media object class expected; share_type 1 must
        // go to the timeline scene, 2 to a session.
        Object[][] cases = {{1, 1, WXTextObject.class}, {2, 2, WXImageObject.class},
                {3, 1, WXWebpageObject.class}, {4, 2, WXAppExtendObject.class}};
        for (Object[] c : cases) {
            HashMap<String, Object> msg = message((Integer) c[0], (Integer) c[1]);
            msg.put("imageBYTE", Files.readAllBytes(Paths.get(ICON)));
            Results results = new Results();
            // Cleared so weixinAnswer() waits for this round's request and not the previous one.
            WXApp.lastRequest = null;
            plugin.sendWeixinMessage(msg, results);
            Intent answer = weixinAnswer();
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXApp.lastRequest;
            assertEquals(c[2], req.message.mediaObject.getClass());
            assertEquals((Integer) c[1] == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession,
                    req.scene);
            deliver(answer);
            assertEquals(PluginResult.ResultStatus.OK, results.await().getStatus());
            assertEquals(string("weixin_share_status_success"), results.await().getMessage());
        }
    }

    @Test
    public void refusesWithoutWeixinOrNetworkOrTimelineSupport() {
        WeixinPlugin plugin = start(0);
        assertRefused(plugin, "weixin_share_install_weixin_client");
        // A client one level below TIMELINE_API changes the refusal from not installed to
        // unsupported.
        install(TIMELINE_API - 1);
        assertRefused(plugin, "weixin_share_unspported");
        // With the API level still too low, the network error must be the one reported, so a
        // missing network is caught before the API level.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertRefused(plugin, "weixin_share_network_error");
        // None of the refusals may send Weixin a request.
        assertNull(WXApp.lastRequest);
    }

    private static void assertRefused(WeixinPlugin plugin, String reason) {
        Results results = new Results();
        plugin.sendWeixinMessage(message(1, 1), results);
        assertEquals(PluginResult.ResultStatus.ERROR, results.await().getStatus());
        assertEquals(string(reason), results.await().getMessage());
    }

    @Test
    public void sharesTheServersShareInfoFreshThenCached() throws Exception {
        WeixinPlugin plugin = start(TIMELINE_API);
        byte[] image = Files.readAllBytes(Paths.get("stubs/server-data/sns/wechat_share_image.png"));
        // Two rounds with the same expectations: the share info must be fetched once and then
        // reused, as the single request counted below shows.
        for (int i = 0; i < 2; i++) {
            Results results = new Results();
            WXApp.lastRequest = null;
            // Share type 2 must give the server's chat share, with its title, page URL and image
            // byte for byte.
            plugin.sendWeixinMessage(2, results);
            Intent answer = weixinAnswer();
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXApp.lastRequest;
            assertEquals("Chat share", req.message.title);
            assertEquals("http://127.0.0.1/share/chat", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertArrayEquals(image, req.message.thumbData);
            deliver(answer);
            assertEquals(PluginResult.ResultStatus.OK, results.await().getStatus());
        }
        assertEquals(1, requests("sns/wechat_share_info"));
    }

    @Test
    public void sharesRedPacketsAndGetsTheShareCount() throws Exception {
        WeixinPlugin plugin = start(TIMELINE_API);
        Results results = new Results();
        // The 5 here must reach the server as red_bag_num.
        plugin.sendWXRedPackageMessage(1, 5, results);
        Intent answer = weixinAnswer();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXApp.lastRequest;
        assertEquals("Red packets in the moments", req.message.title);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server-data/sns/wechat_redbag_image.png")),
                req.message.thumbData);
        assertTrue(server.requests.stream().anyMatch(r -> "5".equals(r.get("red_bag_num"))));
        deliver(answer);
        assertEquals(PluginResult.ResultStatus.OK, results.await().getStatus());

        Results count = new Results();
        plugin.getWeixinShareCount(count);
        // The count is read from result.count in the JSON message.
        assertEquals(3, new JSONObject(count.await().getMessage()).getJSONObject("result").getInt("count"));
    }

    @Test
    public void signsInThroughWeixinAndGivesTheAccessToken() {
        WeixinPlugin plugin = start(TIMELINE_API);
        Results results = new Results();
        plugin.getWeixinLoginAccessToken(results);
        deliver(weixinAnswer());
        assertEquals(PluginResult.ResultStatus.OK, results.await().getStatus());
        // The token must carry the app id and the scope of the SendAuth request, e.g.
        // token_wx_demo.<scope>.
        assertEquals("token_wx_demo." + ((SendAuth.Req) WXApp.lastRequest).scope, results.await().getMessage());
        // The code-for-token exchange must send the configured secret.
        Map<String, String> exchange = server.requests.stream()
                .filter(r -> "sns/oauth2/access_token".equals(r.get("path"))).findFirst().get();
        assertEquals("demo_secret", exchange.get("secret"));
    }

    @Test
    public void dialogSharesTheServerTemplateAndBroadcastsTheReward() {
        WeixinPlugin plugin = start(TIMELINE_API);
        Results results = new Results();
        // Without a message, the plugin shows a share dialog; the test clicks its first choice.
        plugin.sendWeixinMessage(results);
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
        // The reward broadcast, action <package>.REWARDS.ACTION, ends the flow, so everything else
        // is read only after it arrives.
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> i.getAction().equals(app.getPackageName() + ".REWARDS.ACTION")));
        assertEquals(PluginResult.ResultStatus.OK, results.await().getStatus());
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXApp.lastRequest;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("http://127.0.0.1/share/timeline", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The dialog must have asked the server for template type 6.
        assertEquals("6", server.requests.stream()
                .filter(r -> "get_weixin_template".equals(r.get("path"))).findFirst().get().get("type"));

        // The last broadcast is the reward waited for above.
        Bundle reward = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1)
                .getExtras();
        assertEquals(1, reward.getInt("data"));
        assertFalse(reward.containsKey("key"));
        // The key is not sent; to check the sign, the test removes it, puts the key back and signs
        // the bundle again, which must give the same value.
        String sign = reward.getString("sign");
        reward.remove("sign");
        reward.putString("key", "demo_app_key");
        assertEquals(SignUtil.signBundle(reward), sign);
    }

    @Test
    public void templateComesFromTheCacheThenTheLocalAsset() {
        WeixinPlugin plugin = start(TIMELINE_API);
        // The first call fetches template 5 from the server and the second must come from the
        // cache, hence the single request counted.
        assertTrue(plugin.getServerWeixinMsgTemplate(5).contains("A game for you and your friends"));
        assertTrue(plugin.getServerWeixinMsgTemplate(5).contains("A game for you and your friends"));
        assertEquals(1, requests("get_weixin_template"));
        // An unreachable server address on port 1 forces type 6, not yet cached, to come from the
        // local asset.
        setting("server_url", "http://127.0.0.1:1/");
        assertTrue(plugin.getServerWeixinMsgTemplate(6).contains("我在玩这款游戏"));
    }

    @Test
    public void shareAnswersOtherThanOkReachTheCallerAsErrors() {
        WeixinPlugin plugin = start(TIMELINE_API);
        // Each reply code maps to its own message string, while the status stays ERROR.
        Object[][] cases = {{BaseResp.ErrCode.ERR_USER_CANCEL, "weixin_share_status_cancel"},
                {BaseResp.ErrCode.ERR_AUTH_DENIED, "weixin_share_status_denied"},
                {BaseResp.ErrCode.ERR_UNSUPPORT, "weixin_share_status_unspported"},
                {BaseResp.ErrCode.ERR_COMM, "weixin_share_status_comman_error"}};
        for (Object[] c : cases) {
            Results results = new Results();
            plugin.sendWeixinMessage(message(1, 2), results);
            // Drops what was started for the request, since the test delivers its own reply
            // carrying the error code instead.
            shadowOf(app).clearNextStartedActivities();
            deliver(new Intent().putExtra(WXApp.EXTRA_TYPE, ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
                    .putExtra(WXApp.EXTRA_ERR_CODE, (Integer) c[0]));
            assertEquals(PluginResult.ResultStatus.ERROR, results.await().getStatus());
            assertEquals(string((String) c[1]), results.await().getMessage());
        }
    }
}
