/*
 * Tests DKInterface's static entry points. Each test sets "pay" to "baidu_dk" before starting the
 * host, because every call throws RuntimeException under any other value. The tests cover
 * Frontia's application context, the platform settings built from the config, and the exit
 * dialog's two answers.
 */
package com.dornero.android.dk.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.AlertDialog;

import com.baidu.frontia.FrontiaApplication;
import com.dornero.android.SdkTest;
import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.callback.DKPlatformSettings;
import com.s1.lib.plugin.PluginResult.ResultStatus;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DKInterfaceTest extends SdkTest {

    @Test
    public void onApplicationCreateInitialisesFrontia() {
        setting("pay", "baidu_dk");
        startHost();
        DKInterface.onApplicationCreate(activity);
        assertSame(activity.getApplicationContext(), FrontiaApplication.getContext());
    }

    @Test
    public void onActivityCreateInitialisesTheSdkWithTheConfig() {
        setting("pay", "baidu_dk");
        startHost();
        // The settings are read before the call, so assertNotSame can show that onActivityCreate
        // installed new ones.
        DKPlatformSettings before = DKPlatform.getInstance().getSettings();
        DKInterface.onApplicationCreate(activity);
        // onApplicationCreate runs first, as it does in the app.
        DKInterface.onActivityCreate(activity);
        DKPlatformSettings settings = DKPlatform.getInstance().getSettings();
        assertNotSame(before, settings);
        // the shipped config holds no credentials
        assertEquals("", settings.getAppId() + settings.getAppKey() + settings.getAppSecret());
    }

    @Test
    public void exitGameReportsThePlayersAnswer() {
        setting("pay", "baidu_dk");
        startHost();
        Results left = new Results();
        DKInterface.exitGame(activity, left);
        idle();
        // The positive button means the player leaves, which gives OK.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(ResultStatus.OK, left.await().getStatus());

        Results stayed = new Results();
        DKInterface.exitGame(activity, stayed);
        idle();
        // The negative button means the player stays, which gives CANCEL.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(ResultStatus.CANCEL, stayed.await().getStatus());
    }

    @Test
    public void everyCallThrowsWhenPayIsNotBaiduDk() {
        // "pay" keeps its default here, so all three calls must throw.
        startHost();
        assertThrows(RuntimeException.class, () -> DKInterface.onApplicationCreate(activity));
        assertThrows(RuntimeException.class, () -> DKInterface.onActivityCreate(activity));
        assertThrows(RuntimeException.class, () -> DKInterface.exitGame(activity, new Results()));
    }
}
