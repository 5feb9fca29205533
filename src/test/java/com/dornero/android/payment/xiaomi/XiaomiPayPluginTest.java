/*
 * Checks that the xiaomi pay plugin, started with an app id and key from the settings, answers a
 * payment as the SDK's paid switch says. It must answer ERROR while the switch is off and OK once
 * MiCommplatform.setPaid(true) is called.
 */
package com.dornero.android.payment.xiaomi;

import static org.junit.Assert.assertEquals;

import com.dornero.android.SdkTest;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult.ResultStatus;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;

import java.util.HashMap;

public class XiaomiPayPluginTest extends SdkTest {

    /** The app id and key reach the SDK at the start: without them the login, and so the pay, fails. */
    @Test
    public void logsInAndPaysWithTheAppIdFromTheSettings() {
        setting("xiaomi_AppId", "2882303761517000001");
        setting("xiaomi_AppKey", "5571700000001");
        startHost();
        XiaomiPayPlugin plugin = (XiaomiPayPlugin) PluginManager.getInstance(null).getPlugin("pay_xiaomi");
        HashMap<String, Object> order = new HashMap<String, Object>();
        order.put("context", activity);
        order.put("order.id", "o-1");
        order.put("code", "gem_10");

        MiCommplatform.setPaid(false);
        Results unpaid = new Results();
        plugin.pay(order, unpaid);
        // The same order map is reused, so only the paid switch differs between the two payments.
        assertEquals(ResultStatus.ERROR, unpaid.await().getStatus());

        MiCommplatform.setPaid(true);
        Results paid = new Results();
        plugin.pay(order, paid);
        assertEquals(ResultStatus.OK, paid.await().getStatus());
        // Reset so later tests start unpaid.
        MiCommplatform.setPaid(false);
    }
}
