/*
 * Tests the redeem-code plugin. A code is sent to promotioncode/active with the app key, and a
 * valid code yields its item as data. Each refused code maps to a message from the plugin's
 * resources. A code shorter than eight characters fails without any request. When no code is
 * given, a dialog asks for one. Each test calls start to run the host and get the plugin.
 */
package com.dornero.android.payment.redeem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dornero.android.SdkTest;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.ResultStatus;

import org.junit.Test;

import java.util.HashMap;

public class RedeemPluginTest extends SdkTest {

    private RedeemPlugin start() {
        startHost();
        return (RedeemPlugin) PluginManager.getInstance(null).getPlugin("pay_redeem");
    }

    /**
     * A null code leaves redeemcode out of the map, which makes pay open the input dialog instead.
     */
    private HashMap<String, Object> params(String code) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", activity);
        if (code != null) {
            params.put("redeemcode", code);
        }
        return params;
    }

    private PluginResult redeem(RedeemPlugin plugin, String code) {
        Results results = new Results();
        plugin.pay(params(code), results);
        return results.await();
    }

    @Test
    public void redeemsTheCodeAtTheServer() {
        RedeemPlugin plugin = start();
        PluginResult ok = redeem(plugin, "GOLD2024CODE");
        assertEquals(ResultStatus.OK, ok.getStatus());
        assertEquals("gold_100", ok.getData());
        assertEquals("demo_app_key", server.requests.get(server.requests.size() - 1).get("app_key"));

        // Each row pairs a code with the resource key of the message expected as data.
        // GOLD2024CODE was redeemed just above, and its second use in this test comes back as an
        // error carrying the TIPS_REDEEM_SUCCESS text.
        String[][] refused = {{"GOLD2024CODE", "TIPS_REDEEM_SUCCESS"}, {"UNKNOWN00001", "MSG_REDEEM_CODE_NO_EXIST"},
                {"OTHERGAME001", "MSG_NO_GAME_FIT"}, {"EXPIRED00001", "MSG_REDEEM_CODE_OUT_OF_DATE"},
                {"BADPRICE0001", "MSG_REDEEM_FAILED_PRICE_ERROR"}};
        for (String[] code : refused) {
            PluginResult error = redeem(plugin, code[0]);
            assertEquals(ResultStatus.ERROR, error.getStatus());
            // The resource must exist; otherwise a null message could equal null data by accident.
            assertNotNull(plugin.resources.getString(code[1]));
            assertEquals(code[0], plugin.resources.getString(code[1]), error.getData());
        }
    }

    @Test
    public void aCodeUnderEightCharactersFailsWithoutARequest() {
        RedeemPlugin plugin = start();
        // Seven characters fail locally with no data and no request. Eight characters, as in
        // GOLD2024, reach the server, which answers that the code does not exist.
        PluginResult error = redeem(plugin, "GOLD202");
        assertEquals(ResultStatus.ERROR, error.getStatus());
        assertNull(error.getData());
        assertTrue(server.requests.stream().noneMatch(r -> "promotioncode/active".equals(r.get("path"))));
        assertEquals(plugin.resources.getString("MSG_REDEEM_CODE_NO_EXIST"), redeem(plugin, "GOLD2024").getData());
    }

    @Test
    public void theDialogAsksForACodeAndCancelCancels() {
        RedeemPlugin plugin = start();
        Results results = new Results();
        plugin.pay(params(null), results);
        idle();
        AlertDialog dialog = plugin.redeemDialog;
        assertTrue(dialog.isShowing());
        // The confirm button stays disabled until the input holds text.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // The input field is the second child of the dialog's LinearLayout view.
        EditText input = (EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(1);
        // The code is entered with surrounding spaces and still redeems as gold_100.
        input.setText(" GOLD2024CODE ");
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("gold_100", results.await().getData());

        Results cancelled = new Results();
        plugin.pay(params(null), cancelled);
        idle();
        plugin.redeemDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(ResultStatus.CANCEL, cancelled.await().getStatus());
        assertFalse(plugin.redeemDialog.isShowing());
        // Cancel dismisses the dialog and reports exactly one CANCEL.
        assertEquals(1, cancelled.all.size());
    }
}
