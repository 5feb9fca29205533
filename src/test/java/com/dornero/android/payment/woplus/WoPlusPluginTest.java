/*
 * Checks the woplus pay plugin, which starts a payment page for a result and judges what comes
 * back. The channel id comes from the woplus_channel setting, which is set before the host starts.
 * The page's paid switch decides between ERROR and OK. payAndReturn checks the extras the plugin
 * puts on the page's intent and keeps the order id it made in lastOrderId. It then hands the
 * page's result back through the host activity so the plugin's answer can be awaited.
 */
package com.dornero.android.payment.woplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dornero.android.SdkTest;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.ResultStatus;
import com.unicom.woopenchannelsmspayment.UnicomWoOpenPaymentMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.HashMap;

public class WoPlusPluginTest extends SdkTest {

    @Test
    public void paysThroughWoPlusAndJudgesItsResult() {
        setting("woplus_channel", "00012345");
        startHost();
        WoPlusPlugin plugin = (WoPlusPlugin) PluginManager.getInstance(null).getPlugin("pay_woplus");
        HashMap<String, Object> order = order();

        UnicomWoOpenPaymentMainActivity.setPaid(false);
        assertEquals(ResultStatus.ERROR, payAndReturn(plugin, order).getStatus());

        UnicomWoOpenPaymentMainActivity.setPaid(true);
        PluginResult paid = payAndReturn(plugin, order);
        assertEquals(ResultStatus.OK, paid.getStatus());
        // The OK data must carry the order id back in its order_extras bundle as cp_trade_id,
        // equal to the chlOrderId the plugin sent to the page.
        assertEquals(lastOrderId, ((Intent) paid.getData()).getBundleExtra("order_extras").getString("cp_trade_id"));
        // Reset so later tests start with the unpaid answer.
        UnicomWoOpenPaymentMainActivity.setPaid(false);
    }

    @Test
    public void backFromThePageReportsError() {
        startHost();
        WoPlusPlugin plugin = (WoPlusPlugin) PluginManager.getInstance(null).getPlugin("pay_woplus");
        assertEquals(ResultStatus.ERROR, payAndGoBack(plugin, order()).getStatus());
    }

    /**
     * Set by every payAndReturn call, so it holds the order id of the latest payment.
     */
    private String lastOrderId;

    private HashMap<String, Object> order() {
        HashMap<String, Object> order = new HashMap<String, Object>();
        order.put("context", activity);
        order.put("name", "100 gems");
        order.put("tel", "4000000000");
        order.put("price", 6.0f);
        order.put("game.name", "Demo");
        return order;
    }

    /** Pays, runs the page the plugin started and hands its result back through the host. */
    private PluginResult payAndReturn(WoPlusPlugin plugin, HashMap<String, Object> order) {
        Results results = new Results();
        plugin.pay(order, results);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("100 gems", started.intent.getStringExtra("productName"));
        // The price 6.0f must reach the page as the string "6.0", where the wogame plugin sends
        // "6".
        assertEquals("6.0", started.intent.getStringExtra("money"));
        // The channel setting must arrive unchanged, leading zeros included.
        assertEquals("00012345", started.intent.getStringExtra("channelId"));
        lastOrderId = started.intent.getStringExtra("chlOrderId");
        // Built from the very intent the plugin started, so the page sees those extras.
        Activity page = Robolectric.buildActivity(UnicomWoOpenPaymentMainActivity.class, started.intent).setup().get();
        // Hands the page's result code and intent to the host activity, so the plugin's callback
        // can receive its answer.
        shadowOf(activity).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        return results.await();
    }
}
