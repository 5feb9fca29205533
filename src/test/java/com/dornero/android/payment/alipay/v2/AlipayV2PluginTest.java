/*
 * Tests the second Alipay plugin, whose keys live in PayKeys. A paid, correctly signed answer
 * gives OK with total_fee in custom_params after exactly one get_partner request. An unpaid answer
 * gives CANCEL, and a wrongly signed one gives ERROR. Every test calls start first, because it
 * starts the host and fills both key arrays with new pairs.
 */
package com.dornero.android.payment.alipay.v2;

import static org.junit.Assert.assertEquals;

import com.dornero.android.SdkTest;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.ResultStatus;

import org.json.JSONObject;
import org.junit.Test;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;

import stub.alipay.AlipayService;

public class AlipayV2PluginTest extends SdkTest {
    /** RSA key pairs of the test's own: the merchant's and Alipay's. */
    private KeyPair merchant;
    private KeyPair alipay;

    private void start() throws Exception {
        startHost();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        merchant = generator.generateKeyPair();
        alipay = generator.generateKeyPair();
        // The plugin receives only the merchant's private key and Alipay's public key. The test
        // keeps the other halves to sign and check answers.
        PayKeys.PRIVATE_KEYS = new String[] {Base64.getEncoder().encodeToString(merchant.getPrivate().getEncoded())};
        PayKeys.PUBLIC_KEYS = new String[] {Base64.getEncoder().encodeToString(alipay.getPublic().getEncoded())};
    }

    private PluginResult pay() {
        return pay(4.99f);
    }

    private PluginResult pay(Float price) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", activity);
        params.put("order.id", "1002");
        params.put("name", "gold");
        params.put("desc", "100 gold");
        params.put("price", price);
        Results results = new Results();
        ((AlipayV2Plugin) PluginManager.getInstance(null).getPlugin("pay_alipay_v2")).pay(params, results);
        return results.await();
    }

    @Test
    public void fetchesTheCompanySignsTheOrderAndPays() throws Exception {
        start();
        // This answer matches: it is signed with Alipay's private key, with the merchant's public
        // key supplied for the order.
        AlipayService.payNextOrder(alipay.getPrivate(), merchant.getPublic());
        PluginResult ok = pay();
        assertEquals(ResultStatus.OK, ok.getStatus());
        assertEquals("{\"total_fee\":4.99}", new JSONObject(ok.getMessage()).getString("custom_params"));
        assertEquals(1, server.requests.stream().filter(r -> "payment/get_partner".equals(r.get("path"))).count());
    }

    @Test
    public void unpaidCancelsAndAForgedAnswerIsAnError() throws Exception {
        start();
        PluginResult unpaid = pay();
        // Unlike the first Alipay plugin, an unpaid answer here is CANCEL, and its data names
        // result status 6001 together with sign error.
        assertEquals(ResultStatus.CANCEL, unpaid.getStatus());
        assertEquals("resultStatus: 6001 or sign error", unpaid.getData());
        AlipayService.payNextOrder(merchant.getPrivate(), merchant.getPublic());
        PluginResult forged = pay();
        assertEquals(ResultStatus.ERROR, forged.getStatus());
        // A 9000 status with a wrong signature is still an error, and the data text does not tell
        // the two causes apart.
        assertEquals("resultStatus: 9000 or sign error", forged.getData());
        assertEquals(ResultStatus.ERROR, pay(null).getStatus());
    }
}
