/*
 * Tests the Qihoo payment plugin. It starts an activity whose intent carries the Qihoo user id,
 * the price in fen and the server's s360_callback notify address. An unpaid order comes back as
 * CANCEL. A paid order answers only after window focus returns, with the order id as cpparam. An
 * order without game.name fails with empty params. Matrix.setPaid chooses how the next payment
 * answers.
 */
package com.dornero.android.payment.qihoopay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dornero.android.SdkTest;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult.ResultStatus;
import com.s1.lib.plugin.leisure.interfaces.QihooInterface;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;

public class QihooPayPluginTest extends SdkTest {

    @Test
    public void signsInThenPaysThePriceInFen() throws Exception {
        startHost();
        PluginManager manager = PluginManager.getInstance(null);
        QihooPayPlugin plugin = (QihooPayPlugin) manager.getPlugin("pay_qihoo");
        QihooInterface sns = (QihooInterface) manager.getPlugin("user_qihoo_sns");
        assertFalse(sns.isAuthorized());
        HashMap<String, Object> order = new HashMap<String, Object>();
        order.put("context", activity);
        order.put("price", 9.9f);
        order.put("name", "100 gems");
        order.put("id", "gem_100");
        order.put("game.name", "Demo");
        order.put("order.id", "order_42");

        Matrix.setPaid(false);
        Results unpaid = new Results();
        plugin.pay(order, unpaid);
        assertEquals(ResultStatus.CANCEL, unpaid.await().getStatus());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(sns.getQihooUserId(), sent.getStringExtra("qihoo_user_id"));
        // 9.9f is sent as the string "990", the amount in fen.
        assertEquals("990", sent.getStringExtra("amount"));
        assertEquals(server.url() + "s360_callback", sent.getStringExtra("notify_uri"));

        Matrix.setPaid(true);
        Results paid = new Results();
        plugin.pay(order, paid);
        idle();
        // After idle there is still no result; it comes only when focus returns, and then exactly
        // once.
        assertEquals(0, paid.all.size());
        activity.onWindowFocusChanged(true);
        assertEquals(ResultStatus.OK, paid.await().getStatus());
        assertEquals(1, paid.all.size());
        assertEquals("order_42", new JSONObject(paid.all.get(0).getMessage()).getString("cpparam"));
        // setPaid is a static switch, so it is turned off again before the next order.
        Matrix.setPaid(false);

        order.remove("game.name");
        Results incomplete = new Results();
        plugin.pay(order, incomplete);
        // The result's string form is compared whole: the status, a colon, then the message.
        assertEquals("ERROR: empty params", incomplete.await().toString());
    }
}
