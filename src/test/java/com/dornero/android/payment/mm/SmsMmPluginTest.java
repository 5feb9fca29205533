/*
 * Tests the MM SMS payment plugin. When the app starts with SIM operator 46000, the plugin
 * initialises the MM SDK with the configured app id and the channel read from mmiap.xml. With
 * operator 46003 it skips initialisation. Payments report ERROR until SMSPurchase.payNextOrder
 * arranges a paid answer, and a missing app id, app key or pay code is not supported. Each test
 * calls startWithSim first, since it sets the config and SIM, clears the static initialised flag
 * and records how many agent events already exist.
 */
package com.dornero.android.payment.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.chinaMobile.MobileAgent;
import com.dornero.android.SdkTest;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import mm.sms.purchasesdk.SMSPurchase;

public class SmsMmPluginTest extends SdkTest {
    /**
     * Size of the MobileAgent event list before start, so each test reads only the events its own
     * start added.
     */
    private int agentEvents;

    private SmsMmPlugin startWithSim(String operator) {
        setting("pay_config.37.appId", "300000000001");
        setting("pay_config.37.appKey", "mm_key");
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
        // sdkInitialized is static and would otherwise carry over between tests; resetting it lets
        // each start initialise again.
        SmsMmPlugin.sdkInitialized = false;
        agentEvents = MobileAgent.getEvents().size();
        startHost();
        return (SmsMmPlugin) PluginManager.getInstance(null).getPlugin("pay_mm");
    }

    private HashMap<String, Object> order(String payCode) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appId", "300000000001");
        params.put("appKey", "mm_key");
        params.put("payCode", payCode);
        params.put("context", activity);
        params.put("order.id", "order-1");
        return params;
    }

    @Test
    public void onAppInitInitialisesMmWithTheChannelOfMmiapXml() {
        SmsMmPlugin mm = startWithSim("46000");
        assertTrue(mm.isInitialized());
        List<String> events = MobileAgent.getEvents();
        // The first new events are the init call with the app id and channel, followed by
        // onResume.
        assertEquals("init 300000000001 0000000000", events.get(agentEvents));
        assertEquals("onResume", events.get(agentEvents + 1));
    }

    @Test
    public void onAppInitSkipsAnotherOperatorsSim() {
        // With operator 46003 the plugin does not initialise.
        assertFalse(startWithSim("46003").isInitialized());
    }

    @Test
    public void payReportsTheSdkAnswer() {
        SmsMmPlugin mm = startWithSim("46000");
        Results unpaid = new Results();
        mm.pay(order("30000000000101"), unpaid);
        assertEquals(PluginResult.ResultStatus.ERROR, unpaid.await().getStatus());

        SMSPurchase.payNextOrder();
        Results paid = new Results();
        mm.pay(order("30000000000101"), paid);
        assertEquals(PluginResult.ResultStatus.OK, paid.await().getStatus());
        // By default the message carries the app id as ext_app_id alongside sms_statue.
        assertTrue(paid.all.get(0).getMessage().contains("\"ext_app_id\":\"300000000001\""));
        assertTrue(paid.all.get(0).getMessage().contains("\"sms_statue\":888"));

        // With use_order_id set, the message holds only order_id and sms_statue, in that order.
        setting("use_order_id", "true");
        SMSPurchase.payNextOrder();
        Results withOrderId = new Results();
        mm.pay(order("30000000000101"), withOrderId);
        assertEquals("{\"order_id\":\"order-1\",\"sms_statue\":888}", withOrderId.await().getMessage());
    }

    @Test
    public void missingAppInfoOrPayCodeIsNotSupported() {
        SmsMmPlugin mm = startWithSim("46000");
        // Each required key is removed in turn, and every case must give not_supported as an
        // ERROR.
        for (String key : new String[] {"appId", "appKey", "payCode"}) {
            HashMap<String, Object> params = order("30000000000101");
            params.remove(key);
            Results results = new Results();
            mm.pay(params, results);
            assertEquals("not_supported", results.await().getMessage());
            assertEquals(PluginResult.ResultStatus.ERROR, results.all.get(0).getStatus());
        }
    }
}
