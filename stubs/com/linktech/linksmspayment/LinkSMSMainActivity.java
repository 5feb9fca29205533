/*
 * Stand-in for the LinkSMS (WoGame, China Unicom) SMS payment page
 * (com.linktech.linksmspayment), which can't be had here. It finishes at once with the result
 * int "result": 1 (not paid) unless a test's own call (setPaid) says paid (0).
 */
package com.linktech.linksmspayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LinkSMSMainActivity extends Activity {
    private static boolean paid;

    /** A test's own call: whether the purchases after it are paid. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("result", paid ? 0 : 1));
        finish();
    }
}
