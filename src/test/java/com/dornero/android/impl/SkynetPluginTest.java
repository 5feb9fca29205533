/*
 * Tests the core plugin against the local test server. Starting the host sends app/init and
 * version/checkupdate. The game config and the charge-point config come back from the server, and
 * the charge-point config is reused for a day. Update prompts follow the version comparison and a
 * once-a-day rule unless game_type is 1. A running process on the blacklist raises a
 * non-cancelable exit dialog. Caching and throttling are checked by counting the recorded server
 * requests with a given path through requestsTo.
 */
package com.dornero.android.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dornero.android.SdkTest;
import com.dsstate.track.DsStateAPI;
import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;
import com.s1.lib.utils.PrefsStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Map;

public class SkynetPluginTest extends SdkTest {

    /**
     * Counts the recorded requests whose "path" entry equals path. Because path is the receiver of
     * equals, a request without a path entry simply does not match.
     */
    private long requestsTo(String path) {
        return server.requests.stream().filter(r -> path.equals(r.get("path"))).count();
    }

    @Test
    public void startsTheSdkFromTheHost() {
        startHost();
        // Both requests happen asynchronously after startHost, so the test polls until each path
        // has been seen exactly once before it checks any state.
        waitFor(() -> requestsTo("app/init") == 1 && requestsTo("version/checkupdate") == 1);

        assertTrue(PluginManager.getInstance(null).getPlugin("skynet") instanceof SkynetPlugin);
        assertTrue(((UserInterface) PluginManager.getInstance(null).getPlugin("user")).isAuthorized());
        assertEquals(PluginResult.ResultStatus.OK, activity.lastResult.getStatus());
        // The host's package name and the configured channel are stored in the a_meta attribute
        // under the keys pk and ic.
        Map<?, ?> meta = (Map<?, ?>) AppContextProvider.getInstance().getAttribute("a_meta");
        assertEquals(activity.getPackageName(), meta.get("pk"));
        assertEquals("demo_channel", meta.get("ic"));
        // findFirst().get() throws if no app/init request was recorded, so a missing request fails
        // the test instead of passing silently.
        assertEquals("demo_app_key", server.requests.stream()
                .filter(r -> "app/init".equals(r.get("path"))).findFirst().get().get("appkey"));
        // the server's version is the game's own: nothing to tell
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void getGameConfigReturnsTheServersConfig() {
        startHost();
        Results results = new Results();
        // Source type 3 must be forwarded to the server, as the string "3", on the most recent
        // request.
        SkynetPlugin.getInstance().getGameConfig(3, null, results);

        PluginResult result = results.await();
        assertEquals(PluginResult.ResultStatus.OK, result.getStatus());
        assertTrue(result.getMessage().contains("\"game_id\":\"demo_game\""));
        assertEquals("3", server.requests.get(server.requests.size() - 1).get("source_type"));
    }

    @Test
    public void chargePointConfigIsCachedForOneDay() {
        startHost();
        Results first = new Results();
        SkynetPlugin.getInstance().getChargePointConfigInfos(null, first);
        assertTrue(first.await().getMessage().contains("coin_100"));

        Results cached = new Results();
        SkynetPlugin.getInstance().getChargePointConfigInfos(null, cached);
        // Both calls return the same message while the server saw only one charge-point request,
        // so the second answer came from the stored copy.
        assertEquals(first.all.get(0).getMessage(), cached.all.get(0).getMessage());
        assertEquals(1, requestsTo("payments/spec_charge_point"));

        // Moving the stored request time back by exactly 24 hours makes the cached config count as
        // stale. The next call must then go to the server, raising the request count from 1 to 2.
        PrefsStore.putLong("skynet_imple_plugin_charge_piont_config_data_req_time",
                System.currentTimeMillis() - 24 * 3600 * 1000L);
        Results stale = new Results();
        SkynetPlugin.getInstance().getChargePointConfigInfos(null, stale);
        stale.await();
        assertEquals(2, requestsTo("payments/spec_charge_point"));
    }

    @Test
    public void chargePointErrorIsReportedAsJson() {
        startHost();
        // With the server stopped the charge-point request fails, and the failure must still
        // arrive as ERROR with a JSON message that starts with error_msg.
        server.stop();
        Results results = new Results();
        SkynetPlugin.getInstance().getChargePointConfigInfos(null, results);
        assertEquals(PluginResult.ResultStatus.ERROR, results.await().getStatus());
        assertTrue(results.all.get(0).getMessage().startsWith("{\"error_msg\":"));
    }

    @Test
    public void newerVersionIsToldOnceADay() {
        // Game version 0.9_1.0 is behind the server's 1.0_1.0, which the dialog message names.
        // Starting the host therefore shows the update dialog, with a negative button to skip it.
        setting("game_version", "0.9_1.0");
        startHost();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.0_1.0"));
        assertNotNull(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));

        // A second check made right after the first sends no new request, because the check has
        // already run today.
        new UpdateChecker(SkynetPlugin.getInstance()).checkUpdate(new UpdateNotifier(SkynetPlugin.getInstance()));
        idle();
        assertEquals(1, requestsTo("version/checkupdate"));
    }

    @Test
    public void gameTypeOneChecksEveryTime() {
        // With game_type 1 the daily limit does not apply, so a second manual check makes a second
        // checkupdate request.
        setting("game_type", "1");
        startHost();
        waitFor(() -> requestsTo("version/checkupdate") == 1);
        new UpdateChecker(SkynetPlugin.getInstance()).checkUpdate(new UpdateNotifier(SkynetPlugin.getInstance()));
        waitFor(() -> requestsTo("version/checkupdate") == 2);
    }

    @Test
    public void versionComparisonStopsAtTheFirstDifferentPart() {
        assertTrue(UpdateChecker.isLatestVersion("2.0", "1.5"));
        assertFalse(UpdateChecker.isLatestVersion("1.5", "2.0"));
        assertTrue(UpdateChecker.isLatestVersion("1.2_3.0", "1.2_2.9"));
        assertFalse(UpdateChecker.isLatestVersion("1.2_2.9", "1.2_3.0"));
        assertTrue(UpdateChecker.isLatestVersion("1.2", "1.2.0"));
        assertFalse(UpdateChecker.isLatestVersion("1.0_2", "1.0_3"));
        assertTrue(UpdateChecker.isLatestVersion("1.0_3", "1.0_2"));
    }

    @Test
    public void blacklistedProcessShowsTheExitDialog() {
        // Reading other running processes needs GET_TASKS. The shadow ActivityManager then reports
        // one process, whose name is on the blacklist.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.GET_TASKS");
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = "com.example.speedhack";
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Arrays.asList(process));

        startHost();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("安全提示", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The detection is also reported through DsStateAPI as event id 9030.
        assertTrue(DsStateAPI.getReportedEvents().contains(9030));
    }
}
