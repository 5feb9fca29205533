/*
 * Checks that the SMS pay plugin chooses its pay path from the SIM operator the telephony service
 * reports. For each operator code the test sets the SIM operator and calls onCreate again, then
 * pays twice through pay(). The first payment must fail. After TencentUnipayAPI.payNextOrder() the
 * second must answer with the expected paymethod as JSON.
 */
package com.dornero.android.payment.tencent_sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dornero.android.SdkTest;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.tencent.unipay.offline.TencentUnipayAPI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class TencentSmsPluginTest extends SdkTest {

    /**
     * Puts goods and point ids under each of the three carrier prefixes, so the order holds the
     * keys whichever path is chosen, then pays and returns the plugin's result.
     */
    private PluginResult pay(TencentSmsPlugin plugin) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("offer_Id", "1450000001");
        params.put("game_Id", "game_1");
        params.put("cm_code", "cm_001");
        params.put("game.name", "Demo");
        params.put("name", "100 coins");
        params.put("isRepeat", Boolean.FALSE);
        params.put("price", 6f);
        for (String carrier : new String[] {"ct", "cu", "cm"}) {
            params.put(carrier + "_goods_Id", carrier + "_goods");
            params.put(carrier + "_point_Id", "1");
        }
        Results results = new Results();
        plugin.pay(params, results);
        // Lets tasks posted to the main looper run before the result is awaited.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return results.await();
    }

    @Test
    public void payTakesThePathOfTheSimOperator() {
        setting("pay_config.29.cm_app_id", "cm_app");
        setting("pay_config.29.cm_app_key", "cm_key");
        startHost();
        TencentSmsPlugin plugin = (TencentSmsPlugin) PluginManager.getInstance(null).getPlugin("pay_tencent_sms");
        // Each pair is a SIM operator code and the paymethod the paid answer must carry, e.g.
        // 46003 must give {"paymethod":"114"}.
        String[][] paths = {{"46003", "114"}, {"46001", "113"}, {"46000", "111"}};
        for (String[] path : paths) {
            shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(path[0]);
            plugin.onCreate(activity, null);
            // Without payNextOrder() beforehand, the payment is answered as failed.
            assertEquals(PluginResult.ResultStatus.ERROR, pay(plugin).getStatus());
            TencentUnipayAPI.payNextOrder();
            assertEquals("{\"paymethod\":\"" + path[1] + "\"}", pay(plugin).getMessage());
        }
    }
}
