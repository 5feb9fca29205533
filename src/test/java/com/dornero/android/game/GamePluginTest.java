/*
 * Tests GamePlugin through the example host and the test server. Two probe plugins are registered
 * through "plugin." settings and record the app events that reach them. PayListener stays disabled
 * until a test turns it on. The tests cover the exit dialog, the about, guide and feedback pages,
 * the features that follow the "pay" setting, feedback posting, saving and loading game data, and
 * the first-run network notice.
 */
package com.dornero.android.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cmgame.billing.api.GameInterface;

import com.dornero.android.SdkTest;
import com.dornero.android.impl.ui.SkynetAboutActivity;
import com.dornero.android.impl.ui.SkynetFeedbackActivity;
import com.dornero.android.impl.ui.SkynetGuideActivity;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.ResultStatus;
import com.s1.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.s1.lib.plugin.interfaces.OnPauseListener;
import com.s1.lib.plugin.interfaces.OnResumeListener;
import com.s1.lib.plugin.leisure.interfaces.OnAppExitListener;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class GamePluginTest extends SdkTest {

    /** A plain listener plugin: it records what reaches it. */
    public static class Listener extends Plugin implements OnAppExitListener, OnResumeListener, OnPauseListener {
        /**
         * Events in arrival order: "resume", "pause" or "exit".
         */
        final List<String> events = new ArrayList<String>();

        @Override
        protected void onInitialize(Context context) {
        }

        @Override
        public void onAppExit() {
            events.add("exit");
        }

        @Override
        public void onResume(Activity activity) {
            events.add("resume");
        }

        @Override
        public void onPause(Activity activity) {
            events.add("pause");
        }
    }

    /** A payment plugin listening too, disabled until a test enables it. */
    public static class PayListener extends AbstractPaymentPlugin
            implements OnAppExitListener, OnResumeListener, OnPauseListener {
        final List<String> events = new ArrayList<String>();
        /**
         * isEnabled returns this value, so a test can decide whether the plugin counts as an
         * active payment plugin.
         */
        boolean enabled;

        @Override
        protected void onInitialize(Context context) {
        }

        @Override
        public void pay(HashMap<String, Object> params, PluginCallback callback) {
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public void onAppExit() {
            events.add("exit");
        }

        @Override
        public void onResume(Activity activity) {
            events.add("resume");
        }

        @Override
        public void onPause(Activity activity) {
            events.add("pause");
        }
    }

    private Listener listener;
    private PayListener payListener;

    /**
     * The probe plugins must be named before the host starts, because the plugins are loaded
     * during start. The probes are then fetched by the names given after "plugin.".
     */
    private GamePlugin start() {
        setting("plugin.probe", Listener.class.getName());
        setting("plugin.probe_pay", PayListener.class.getName());
        startHost();
        PluginManager manager = PluginManager.getInstance(null);
        listener = (Listener) manager.getPlugin("probe");
        payListener = (PayListener) manager.getPlugin("probe_pay");
        return (GamePlugin) manager.getPlugin("game");
    }

    private static AlertDialog clickDialog(int button) {
        // Presses a button on the latest dialog, then runs the looper so any work posted by the
        // click has finished before the test checks.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    @Test
    public void showExitConfirmsOrCancelsLocally() {
        GamePlugin game = start();
        Results results = new Results();
        game.showExit(activity, results);
        assertEquals("确定要退出游戏吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(ResultStatus.OK, results.await().getStatus());
        // "resume" comes from the host starting and "exit" from the confirmation; the disabled
        // payment plugin gets neither.
        assertEquals(List.of("resume", "exit"), listener.events);
        assertTrue(payListener.events.isEmpty());

        Results cancelled = new Results();
        game.showExit(activity, cancelled);
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(ResultStatus.CANCEL, cancelled.await().getStatus());
        // Cancelling sends no second "exit", so the listener still holds two events.
        assertEquals(2, listener.events.size());
    }

    private static View shown(Class<? extends Activity> page) {
        // Takes the next activity the app started, checks its class, then builds that activity
        // from the same Intent and returns its root view.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(page, intent).setup().get();
        return ((ViewGroup) opened.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void pagesOpenAndShowTheirContent() {
        GamePlugin game = start();
        game.showAboutPage();
        String about = ((TextView) shown(SkynetAboutActivity.class)).getText().toString();
        assertTrue(about, about.contains("\n游戏版本：1.0_1.0\nSDK版本：3.0.0\n"));
        game.showGuidePage();
        TextView guide = (TextView) ((ViewGroup) shown(SkynetGuideActivity.class)).getChildAt(0);
        assertTrue(guide.getText().toString().startsWith("进入游戏后按提示操作即可。\n购买"));

        game.showFeedbackPage();
        // The form's children, in order: the email field, the description field, the submit button
        // and the status text.
        ViewGroup form = (ViewGroup) shown(SkynetFeedbackActivity.class);
        ((EditText) form.getChildAt(0)).setText("me@example.com");
        ((EditText) form.getChildAt(1)).setText("More levels, please");
        form.getChildAt(2).performClick();
        TextView status = (TextView) form.getChildAt(3);
        // The submission runs in the background, so the test waits for the status text to appear.
        waitFor(() -> status.getText().length() > 0);
        assertEquals("反馈已提交，谢谢！", status.getText().toString());
        assertEquals("me@example.com", server.feedback.get(0).get("email"));
        assertEquals("More levels, please", server.feedback.get(0).get("desc"));
    }

    @Test
    public void payDecidesTheOperatorFeatures() {
        GamePlugin game = start();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // "pay" is read on each call, so changing it after start switches the features. "CM" turns
        // on more games, the operator version and sound, and sound then follows GameInterface's
        // music flag.
        setting("pay", "CM");
        assertTrue(game.isMoreGameEnabled() && game.isOperaterVersion() && game.isSoundEnabled());
        GameInterface.setMusicEnabled(false);
        assertFalse(game.isSoundEnabled());
        GameInterface.setMusicEnabled(true);
        game.showMoreGames();
        // The more-games address depends on the operator: one for "CM", another for "ct".
        assertEquals("http://g.10086.cn/a/?utm=pl3", app.getNextStartedActivity().getDataString());
        setting("pay", "ct");
        game.showMoreGames();
        assertEquals("http://wapgame.189.cn/", app.getNextStartedActivity().getDataString());
        // "cu" is an operator version with no more-games page.
        setting("pay", "cu");
        assertTrue(game.isOperaterVersion());
        assertFalse(game.isMoreGameEnabled());
        // A non-operator value such as "alipay" turns both features off, keeps sound on, and
        // showMoreGames starts nothing.
        setting("pay", "alipay");
        assertFalse(game.isOperaterVersion() || game.isMoreGameEnabled());
        assertTrue(game.isSoundEnabled());
        game.showMoreGames();
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void postFeedbackSendsTheUsersFeedbackButNoEmptyOne() {
        GamePlugin game = start();
        Results sent = new Results();
        game.postFeedback("me@example.com", "Too hard", sent);
        assertEquals(ResultStatus.OK, sent.await().getStatus());
        Map<String, String> feedback = server.feedback.get(0);
        UserInterface user = (UserInterface) PluginManager.getInstance(null).getPlugin("user");
        // player_id is the user plugin's "PID" value, and sdk_version is the SDK's own version.
        assertEquals(user.getExtendValue("PID"), feedback.get("player_id"));
        assertEquals("Too hard", feedback.get("desc"));
        assertEquals("3.0.0", feedback.get("sdk_version"));

        Results empty = new Results();
        game.postFeedback("me@example.com", "", empty);
        // An empty description is refused at once: the error is already there without waiting.
        assertEquals(ResultStatus.ERROR, empty.all.get(0).getStatus());
        idle();
        // After the looper runs, the server still holds only the first feedback request, so the
        // empty one was never sent.
        assertEquals(1, server.requests.stream().filter(r -> "feedback/create".equals(r.get("path"))).count());
    }

    @Test
    public void gameDataIsSavedAndDownloadedUnderItsKey() throws Exception {
        GamePlugin game = start();
        // The bytes include 0 and -1, so a change to binary data in either direction would show
        // up.
        byte[] data = {1, 2, 3, 0, -1};
        Results saved = new Results();
        game.saveGameData("slot1", data, saved);
        assertEquals(ResultStatus.OK, saved.await().getStatus());
        assertArrayEquals(data, server.archives.get("slot1"));
        Results loaded = new Results();
        game.downloadGameData("slot1", loaded);
        assertEquals(ResultStatus.OK, loaded.await().getStatus());
        assertArrayEquals(data, (byte[]) loaded.all.get(0).getData());

        Results missing = new Results();
        // A key that was never saved gives an error.
        game.downloadGameData("slot2", missing);
        assertEquals(ResultStatus.ERROR, missing.await().getStatus());
        Results noKey = new Results();
        // An empty key fails both the save and the download.
        game.saveGameData("", data, noKey);
        game.downloadGameData("", noKey);
        assertEquals(List.of(ResultStatus.ERROR, ResultStatus.ERROR),
                noKey.all.stream().map(PluginResult::getStatus).collect(Collectors.toList()));

        // The socket has a backlog of one and is never accepted or read. A connection to it is
        // queued, but no reply ever comes.
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // downloadFile must give up on its own and return null within 30 seconds. Running it
            // on a daemon thread means a hang cannot keep the JVM alive.
            FutureTask<byte[]> download = new FutureTask<byte[]>(
                    () -> game.downloadFile("http://127.0.0.1:" + stalled.getLocalPort() + "/slot1"));
            Thread thread = new Thread(download);
            thread.setDaemon(true);
            thread.start();
            assertNull(download.get(30, TimeUnit.SECONDS));
        }
    }

    @Test
    public void resumeAndPauseReachTheListenersButNoDisabledPayment() {
        GamePlugin game = start();
        // Starting the host already sent one resume.
        assertEquals(List.of("resume"), listener.events);
        host.pause();
        idle();
        assertEquals(List.of("resume", "pause"), listener.events);
        // A disabled payment plugin gets no resume or pause.
        assertTrue(payListener.events.isEmpty());
        payListener.enabled = true;
        game.onResume(activity);
        idle();
        // Once enabled, the payment plugin gets the next resume.
        assertEquals(List.of("resume"), payListener.events);
    }

    @Test
    public void flowPromptShowsTheNoticeUntilAgreedWithTheBoxTicked() {
        start();
        int[] agreed = {0};
        // The notice dialog's view holds the notice text first and the "don't show again" checkbox
        // second. The negative button is the one that agrees and runs the callback.
        new FlowPromptChecker().checkAndShow(activity, v -> agreed[0]++);
        LinearLayout view = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertTrue(((TextView) view.getChildAt(0)).getText().toString().startsWith("本游戏需要联网使用"));
        AlertDialog first = clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, agreed[0]);

        // Agreeing with the box unticked keeps the notice, so a second check shows a new dialog.
        new FlowPromptChecker().checkAndShow(activity, v -> agreed[0]++);
        view = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((CheckBox) view.getChildAt(1)).setChecked(true);
        AlertDialog second = clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(first != second && agreed[0] == 2);

        // After agreeing with the box ticked, the check runs the callback at once and shows no
        // dialog, so the latest dialog is still the second one.
        new FlowPromptChecker().checkAndShow(activity, v -> agreed[0]++);
        assertEquals(3, agreed[0]);
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
    }
}
