/*
 * Checks the wogame pay plugin, which pays by starting a page for a result from the host activity.
 * One order is paid three ways. Without wogameCode the plugin answers not_supported. With it, the
 * page's paid switch decides between ERROR and OK, and an OK result carries the page's returned
 * intent. payAndReturn plays the system's part: it builds the started page from its intent and
 * hands the page's result code and intent back to the host activity.
 */
package com.dornero.android.payment.wogame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dornero.android.SdkTest;
import com.linktech.linksmspayment.LinkSMSMainActivity;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.ResultStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.HashMap;

public class WoGamePluginTest extends SdkTest {

    @Test
    public void paysThroughLinkSmsAndJudgesItsResult() {
        startHost();
        WoGamePlugin plugin = (WoGamePlugin) PluginManager.getInstance(null).getPlugin("pay_wogame");
        HashMap<String, Object> order = order();
        order.remove("wogameCode");
        Results missing = new Results();
        plugin.pay(order, missing);
        assertEquals("ERROR: not_supported", missing.await().toString());

        order = order();
        LinkSMSMainActivity.setPaid(false);
        assertEquals(ResultStatus.ERROR, payAndReturn(plugin, order).getStatus());

        LinkSMSMainActivity.setPaid(true);
        PluginResult paid = payAndReturn(plugin, order);
        assertEquals(ResultStatus.OK, paid.getStatus());
        assertEquals(888, ((Intent) paid.getData()).getIntExtra("sms_code", 0));
        // Reset so later tests start with the unpaid answer.
        LinkSMSMainActivity.setPaid(false);
    }

    @Test
    public void backFromThePageReportsError() {
        startHost();
        WoGamePlugin plugin = (WoGamePlugin) PluginManager.getInstance(null).getPlugin("pay_wogame");
        assertEquals(ResultStatus.ERROR, payAndGoBack(plugin, order()).getStatus());
    }

    private HashMap<String, Object> order() {
        HashMap<String, Object> order = new HashMap<String, Object>();
        order.put("softCode", "sc1");
        order.put("softKey", "sk1");
        order.put("wogameCode", "003");
        order.put("context", activity);
        order.put("name", "100 gems");
        order.put("price", 6.0f);
        return order;
    }

    /** Pays, runs the page the plugin started and hands its result back through the host. */
    private PluginResult payAndReturn(WoGamePlugin plugin, HashMap<String, Object> order) {
        Results results = new Results();
        plugin.pay(order, results);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The page must be started with request code 101, wogameCode passed as goodsubid, and the
        // float price 6.0 passed as the whole number "6".
        assertEquals(101, started.requestCode);
        assertEquals("003", started.intent.getCharSequenceExtra("goodsubid").toString());
        assertEquals("6", started.intent.getCharSequenceExtra("costmoney").toString());
        // setup() lets the page run and set its result, which shadowOf(page) then reads.
        Activity page = Robolectric.buildActivity(LinkSMSMainActivity.class, started.intent).setup().get();
        // Hands the page's result to the host activity as the system would once the page finishes,
        // so await() can then get the plugin's answer.
        shadowOf(activity).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        return results.await();
    }
}
