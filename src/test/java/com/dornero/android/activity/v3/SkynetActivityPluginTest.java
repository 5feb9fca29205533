/*
 * Tests the plugin registered as "activity_v3" against the test server. The areas covered are the
 * activity list and its once-a-day cache, the wish-pool page and its JavaScript bridge, the
 * failure for an unknown activity id, the award query and report, and QQ login. Each test loads
 * the activity list before showing a page. Events records every callback as a string, so a test
 * can compare them in order.
 */
package com.dornero.android.activity.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dornero.android.SdkTest;
import com.dornero.android.activity.v3.js.WishPoolJs;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.interfaces.ActivityV3Interface;
import com.s1.lib.utils.PrefsStore;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SkynetActivityPluginTest extends SdkTest {

    private final Events events = new Events();

    private ActivityV3Interface plugin() {
        // The plugin is looked up by name on each call; PluginManager.getInstance(null) returns
        // the manager the host already created.
        return (ActivityV3Interface) PluginManager.getInstance(null).getPlugin("activity_v3");
    }

    private ActivityV3Interface startWithList() {
        // The host must start first, since starting it loads the plugins.
        startHost();
        Results list = new Results();
        plugin().getActivityList(null, list);
        assertEquals(PluginResult.ResultStatus.OK, list.await().getStatus());
        return plugin();
    }

    private long requests(String path) {
        // Counts the server's recorded requests for one path, so a cached answer shows up as a
        // count that does not change.
        return server.requests.stream().filter(r -> path.equals(r.get("path"))).count();
    }

    private static WebView shownPage() {
        // The page is the first child of the content view of the dialog shown most recently.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void getActivityListIsCachedForTheSameDay() {
        ActivityV3Interface plugin = startWithList();
        Results again = new Results();
        plugin.getActivityList(null, again);
        assertTrue(again.await().getMessage().contains("\"type\":\"tencent_awards_bag\""));
        // The second call was answered from the cache, so the server still saw only one list
        // request.
        assertEquals(1, requests("nobel/get_activity_lists"));

        // Moves the stored request time back by 86400000 ms, one day, so the next call counts as a
        // new day and fetches again.
        PrefsStore.putLong("skynet_activity_v3_activity_list_req_time", System.currentTimeMillis() - 86400000L);
        plugin.getActivityList(null, new Results());
        waitFor(() -> requests("nobel/get_activity_lists") == 2);
    }

    @Test
    public void wishPoolPageJoinsThroughTheBridge() throws Exception {
        startWithList().showActivityView(activity, 1, 2, events);
        waitFor(() -> requests("nobel/user_event_info") == 1);
        WebView page = shownPage();
        assertEquals("http://127.0.0.1/h5/wish.html", shadowOf(page).getLastLoadedUrl());
        WishPoolJs js = (WishPoolJs) shadowOf(page).getJavascriptInterface("WishPoolJs");
        // The page starts loading its status in the background, so the test waits until the status
        // carries code 100.
        waitFor(() -> js.getActivityStatus().contains("\"code\":100"));
        JSONObject status = new JSONObject(js.getActivityStatus());
        assertEquals(1, status.getInt("left_number"));
        assertEquals("Gold", status.getJSONObject("prize").getString("pz_name"));

        js.joinEvent("pz_gold");
        // The join result reaches the page as a javascript:onReportFinish(...) URL loaded into the
        // WebView.
        waitFor(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:onReportFinish({\"ret\":1"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"msg\":[{\"pz_angle\":0,\"pz_name\":\"Gold\""));
        // A join reports the payment first and the awards second.
        assertEquals("pay {\"number\":1}", events.all.get(0));
        assertTrue(events.all.get(1).startsWith("awards {\"pz_identity\":\"pz_gold\""));
        status = new JSONObject(js.getActivityStatus());
        assertEquals(103, status.getInt("code"));
        assertEquals(1, status.getInt("wish_ticket_num"));

        // The page had one chance left, so a second join fails with ret -1.
        js.joinEvent("pz_gold");
        waitFor(() -> shadowOf(page).getLastLoadedUrl().contains("\"ret\":-1"));
        // onExit on the bridge ends as an "exit" callback, but only once the looper runs.
        js.onExit();
        idle();
        assertEquals("exit", events.all.get(events.all.size() - 1));
    }

    @Test
    public void simTypeBagShowsItsPageAndAnUnknownIdFails() {
        ActivityV3Interface plugin = startWithList();
        plugin.showActivityView(activity, 2, events);
        idle();
        assertEquals("http://127.0.0.1/h5/flow.html", shadowOf(shownPage()).getLastLoadedUrl());

        // Id 99 fails with code -5 through both overloads, and no page or other callback is
        // recorded.
        plugin.showActivityView(activity, 99, events);
        plugin.showActivityView(activity, 99, 1, events);
        assertEquals(Collections.nCopies(2, "failed -5 活动不存在"), events.all);
    }

    @Test
    public void tencentAwardsAreQueriedAndReportedThroughQqLogin() {
        // The QQ settings go in before the host starts.
        setting("qq_app_id", "1101");
        setting("qq_app_Key", "test_key");
        ActivityV3Interface plugin = startWithList();
        plugin.showActivityView(activity, 3, events);
        waitFor(() -> !events.all.isEmpty());
        assertTrue(events.all.get(0), events.all.get(0).startsWith("awards ") && events.all.get(0).contains("QQ VIP"));
        // The award query is the last request the server saw, so its parameters can be checked.
        Map<String, String> query = server.requests.get(server.requests.size() - 1);
        assertEquals("1003", query.get("taskid"));
        assertEquals("1", query.get("cmd"));

        Results reported = new Results();
        plugin.reportUserGameData("tencent_awards_bag", Collections.singletonMap("awardids", "101"), reported);
        assertEquals(PluginResult.ResultStatus.OK, reported.await().getStatus());
        assertEquals("101", server.requests.get(server.requests.size() - 1).get("awardids"));

        Results refused = new Results();
        // An empty award id list is reported as an error.
        plugin.reportUserGameData("tencent_awards_bag", Collections.singletonMap("awardids", ""), refused);
        assertEquals("ERROR: 汇报奖励失败", refused.await().toString());
    }

    @Test
    public void loginSignsInWithQqOnlyWithAnAppId() {
        // No qq_app_id is set at first, so the first login fails. The setting is read again on
        // each call, so setting it after start is enough for the second login.
        startHost();
        Results refused = new Results();
        plugin().login(activity, refused);
        assertEquals("ERROR: 未配置QQ应用ID", refused.await().toString());

        setting("qq_app_id", "1101");
        Results ok = new Results();
        plugin().login(activity, ok);
        assertEquals("OK: QQ登录成功", ok.await().toString());
    }

    /**
     * Turns each callback into one line in all: "exit", "pay <data>", "awards <data>" or "failed
     * <code> <message>".
     */
    private static final class Events implements ActivityV3Interface.ActivityV3Callback {
        final List<String> all = new ArrayList<String>();

        public void onExit() {
            all.add("exit");
        }

        public void onPayMoney(String data) {
            all.add("pay " + data);
        }

        public void onPutAwards(String data) {
            all.add("awards " + data);
        }

        public void onFailed(int code, String message) {
            all.add("failed " + code + " " + message);
        }
    }
}
