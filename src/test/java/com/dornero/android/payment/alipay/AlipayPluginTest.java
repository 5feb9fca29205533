/*
 * Tests the Alipay payment plugin. It fetches partner data from payment/get_partner, sending the
 * app key, and signs the order with the merchant private key from PartnerKeys. It then hands the
 * order to the service that an IAlixPay intent resolves to, and checks the answer against the
 * Alipay public key. installService must run before a payment can succeed, because it registers
 * that service and also replaces both key arrays with freshly generated pairs.
 * AlipayService.payNextOrder decides how the next order is answered.
 */
package com.dornero.android.payment.alipay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.alipay.android.app.IAlixPay;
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

public class AlipayPluginTest extends SdkTest {

    /** RSA key pairs of the test's own: [0] the merchant's, [1] Alipay's. */
    static KeyPair[] keys() throws Exception {
        // Each call generates two new 1024-bit pairs, so no key is shared between tests.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return new KeyPair[] {generator.generateKeyPair(), generator.generateKeyPair()};
    }

    /**
     * Turns the key's standard encoded form (PKCS#8 for an RSA private key, X.509 for a public
     * key) into standard Base64, which is the form the key arrays hold.
     */
    static String base64(java.security.Key key) {
        return Base64.getEncoder().encodeToString(key.getEncoded());
    }

    private PluginResult pay() {
        return pay(9.9f);
    }

    /**
     * The price is a Float so that null can be passed to test a missing price.
     */
    private PluginResult pay(Float price) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", activity);
        params.put("order.id", "1001");
        params.put("name", "gold");
        params.put("desc", "100 gold");
        params.put("price", price);
        params.put("isVipProduct", false);
        Results results = new Results();
        ((AlipayPlugin) PluginManager.getInstance(null).getPlugin("pay_alipay")).pay(params, results);
        return results.await();
    }

    /** Installs the secure-payment service and sets the test's keys in the key holder. */
    private KeyPair[] installService() throws Exception {
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "alipay.service";
        service.serviceInfo.name = "alipay.service.AlixPayService";
        // The resolve info makes the IAlixPay intent resolve to this service, and binding to its
        // component name returns a new IAlixPay.Stub.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(IAlixPay.class.getName()), service);
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(service.serviceInfo.packageName, service.serviceInfo.name), new IAlixPay.Stub());
        KeyPair[] keys = keys();
        // The plugin receives only the merchant's private key and Alipay's public key. The other
        // two halves stay with the test so it can answer orders.
        PartnerKeys.RSA_PRIVATE_KEYS = new String[] {base64(keys[0].getPrivate())};
        PartnerKeys.PUBLIC_KEYS = new String[] {base64(keys[1].getPublic())};
        return keys;
    }

    @Test
    public void fetchesTheCompanySignsTheOrderAndPays() throws Exception {
        startHost();
        KeyPair[] keys = installService();
        // The answer is signed with Alipay's private key, which matches PUBLIC_KEYS, and the
        // merchant's public key is given to check the order.
        AlipayService.payNextOrder(keys[1].getPrivate(), keys[0].getPublic());
        PluginResult ok = pay();
        assertEquals(ResultStatus.OK, ok.getStatus());
        // custom_params carries the price as total_fee, so 9.9f appears as 9.9.
        assertEquals("{\"total_fee\":9.9}", new JSONObject(ok.getMessage()).getString("custom_params"));
        assertEquals("demo_app_key", server.requests.stream()
                .filter(r -> "payment/get_partner".equals(r.get("path"))).findFirst().get().get("appkey"));
    }

    @Test
    public void unpaidOrForgedAnswersAreErrors() throws Exception {
        startHost();
        // Before installService no service resolves, so the payment fails with the plugin's
        // alipay_service_missing string as data.
        PluginResult noService = pay();
        assertEquals(ResultStatus.ERROR, noService.getStatus());
        assertEquals(((AlipayPlugin) PluginManager.getInstance(null).getPlugin("pay_alipay"))
                .getString("alipay_service_missing"), noService.getData());

        KeyPair[] keys = installService();
        // With the service installed but no payNextOrder, the order goes unpaid and its trade
        // status is reported in the data.
        assertEquals("tradeStatus: 6001", pay().getData());
        // Signing the answer with the merchant's own private key means it no longer matches the
        // Alipay public key in PUBLIC_KEYS, which gives Sign failed.
        AlipayService.payNextOrder(keys[0].getPrivate(), keys[0].getPublic());
        PluginResult forged = pay();
        assertEquals(ResultStatus.ERROR, forged.getStatus());
        assertEquals("Sign failed", forged.getData());
        // A null price is also an error.
        assertEquals(ResultStatus.ERROR, pay(null).getStatus());
    }
}
