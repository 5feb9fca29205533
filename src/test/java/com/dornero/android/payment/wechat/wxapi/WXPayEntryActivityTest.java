/*
 * Checks that WXPayEntryActivity shows the answer Weixin sends back only when it is a pay command.
 * open() builds the activity from an intent carrying a command type and a user-cancel error code.
 * A send-message answer must show no dialog, while a pay answer must show an alert ending in that
 * error code.
 */
package com.dornero.android.payment.wechat.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dornero.android.SdkTest;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class WXPayEntryActivityTest extends SdkTest {

    /**
     * setup() takes the activity through create, start and resume, so it handles the intent at
     * once.
     */
    private static void open(int type) {
        Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                        .putExtra(WXApp.EXTRA_TYPE, type)
                        .putExtra(WXApp.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL)).setup();
    }

    @Test
    public void showsThePayResultWeixinSendsBack() {
        open(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX);
        // Checked before the pay case, so a dialog found here could only come from the
        // send-message answer.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        open(ConstantsAPI.COMMAND_PAY_BY_WX);
        assertEquals("返回的结果" + BaseResp.ErrCode.ERR_USER_CANCEL,
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
