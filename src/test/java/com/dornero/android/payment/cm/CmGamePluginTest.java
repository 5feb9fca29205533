/*
 * Checks that with pay set to cm, the game plugin's showExit shows the exit prompt. The positive
 * button answers OK and the negative button answers CANCEL, each on its own Results.
 */
package com.dornero.android.payment.cm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.dornero.android.SdkTest;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult.ResultStatus;
import com.s1.lib.plugin.leisure.interfaces.GameAbstract;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CmGamePluginTest extends SdkTest {

    @Test
    public void showExitWithPayCmAsksTheCmSdk() {
        setting("pay", "cm");
        startHost();
        GameAbstract game = (GameAbstract) PluginManager.getInstance(null).getPlugin("game");
        Results exit = new Results();
        game.showExit(activity, exit);
        assertEquals("Exit the game?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Each showExit shows a new dialog, so the latest dialog is always the one just opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ResultStatus.OK, exit.await().getStatus());

        Results stay = new Results();
        game.showExit(activity, stay);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(ResultStatus.CANCEL, stay.await().getStatus());
    }
}
