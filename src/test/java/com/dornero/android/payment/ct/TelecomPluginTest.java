/*
 * Tests the telecom payment plugin and its links through the game plugin. A payment with a code
 * fails unless EgamePay.payNextOrder was called first, and an empty code is not supported. A paid
 * order's result waits until the activity regains window focus, then reports sms_statue 888 and a
 * 16-character cpparam. The exit prompt answers OK or CANCEL. Pausing and resuming the host reach
 * both MobileAgent and EgameAgent, in that order.
 */
package com.dornero.android.payment.ct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.sdk.log.EgameAgent;

import com.chinaMobile.MobileAgent;
import com.dornero.android.SdkTest;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.leisure.interfaces.GameAbstract;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TelecomPluginTest extends SdkTest {

    private TelecomPlugin ct() {
        return (TelecomPlugin) PluginManager.getInstance(null).getPlugin("pay_ct");
    }

    private Results pay(String ctCode) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ctCode", ctCode);
        params.put("name", "100 coins");
        params.put("context", activity);
        Results results = new Results();
        ct().pay(params, results);
        // Runs main-looper tasks for 100 ms so the pay call has a chance to answer before the
        // results are inspected.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return results;
    }

    @Test
    public void payReportsTheEgameAnswer() throws Exception {
        startHost();
        assertEquals(PluginResult.ResultStatus.ERROR, pay("5001").await().getStatus());
        assertEquals("not_supported", pay("").await().getMessage());

        EgamePay.payNextOrder();
        Results paid = pay("5001");
        // A paid order has no result yet; the result arrives only after window focus returns.
        assertTrue(paid.all.isEmpty());
        activity.onWindowFocusChanged(true);
        JSONObject report = new JSONObject(paid.await().getMessage());
        assertEquals(888, report.getInt("sms_statue"));
        assertEquals(16, report.getString("cpparam").length());

        ct().smsCode = -1; // what the receiver recorded of an earlier payment's SMS
        // Even with the recorded value set to -1, the next paid order still reports 888.
        EgamePay.payNextOrder();
        Results next = pay("5001");
        activity.onWindowFocusChanged(true);
        assertEquals(888, new JSONObject(next.await().getMessage()).getInt("sms_statue"));
    }

    @Test
    public void showExitAnswersExitAndCancelAlsoThroughGamePlugin() {
        setting("pay", "ct");
        startHost();
        Results exit = new Results();
        ((GameAbstract) PluginManager.getInstance(null).getPlugin("game")).showExit(activity, exit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(PluginResult.ResultStatus.OK, exit.await().getStatus());

        Results cancel = new Results();
        ct().showExit(activity, cancel);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(PluginResult.ResultStatus.CANCEL, cancel.await().getStatus());
    }

    @Test
    public void hostPauseAndResumeReachMmAndTelecomThroughGamePlugin() {
        startHost();
        // The event lists are measured before pausing, so only the two new entries are compared,
        // whatever startHost already logged.
        int mm = MobileAgent.getEvents().size();
        int egame = EgameAgent.getEvents().size();
        host.pause();
        idle();
        host.resume();
        idle();
        List<String> both = Arrays.asList("onPause", "onResume");
        assertEquals(both, MobileAgent.getEvents().subList(mm, mm + 2));
        assertEquals(both, EgameAgent.getEvents().subList(egame, egame + 2));
    }
}
