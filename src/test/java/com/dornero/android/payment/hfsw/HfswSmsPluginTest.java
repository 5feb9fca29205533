/*
 * Tests the Huafubao payment plugin. A paid order sends the price in whole fen, so 9.90 becomes
 * amount 990, and the request's merPriv is returned as cpparam. An unpaid order fails with no
 * data. An empty merId or a null goodsId is not supported.
 */
package com.dornero.android.payment.hfsw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dornero.android.SdkTest;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.ResultStatus;
import com.umpay.huafubao.HFSWPay;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class HfswSmsPluginTest extends SdkTest {

    private PluginResult pay(String merId, String goodsId) {
        HfswSmsPlugin plugin = (HfswSmsPlugin) PluginManager.getInstance(null).getPlugin("pay_hfsw");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", activity);
        params.put("merId", merId);
        params.put("goodsId", goodsId);
        // The price is given as a decimal string, and the request carries it in fen: 9.90 becomes
        // 990.
        params.put("goodsPrice", "9.90");
        params.put("name", "gold");
        params.put("desc", "100 gold");
        Results results = new Results();
        plugin.pay(params, results);
        return results.await();
    }

    @Test
    public void paysThroughHuafubaoInWholeFen() throws Exception {
        startHost();
        HFSWPay.payNextOrder();
        PluginResult ok = pay("9001", "G01");
        Map<?, ?> request = HFSWPay.getLastRequest();
        assertEquals(ResultStatus.OK, ok.getStatus());
        assertEquals("990", request.get("amount"));
        // The merPriv sent with the request comes back as cpparam, which ties the result to that
        // request.
        assertEquals(request.get("merPriv"), new JSONObject(ok.getMessage()).getString("cpparam"));
    }

    @Test
    public void unpaidOrIncompleteOrdersFail() {
        startHost();
        PluginResult unpaid = pay("9001", "G01");
        assertEquals(ResultStatus.ERROR, unpaid.getStatus());
        assertNull(unpaid.getData());
        // Each pair leaves out one id: first an empty merId, then a null goodsId.
        for (String[] ids : new String[][] {{"", "G01"}, {"9001", null}}) {
            PluginResult missing = pay(ids[0], ids[1]);
            assertEquals(ResultStatus.ERROR, missing.getStatus());
            assertEquals("not_supported", missing.getData());
        }
    }
}
