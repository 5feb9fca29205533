/*
 * Stand-in for the China Unicom Wo+ SMS payment page (com.unicom.woopenchannelsmspayment), which
 * can't be had here. It finishes at once with the result int "resultCode" and the text
 * "resultStr": not paid (1) unless a test's own call (setPaid) says paid (0).
 */
package com.unicom.woopenchannelsmspayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UnicomWoOpenPaymentMainActivity extends Activity {
    private static boolean paid;

    /** A test's own call: whether the purchases after it are paid. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("resultCode", paid ? 0 : 1)
                .putExtra("resultStr", paid ? "paid" : "not paid"));
        finish();
    }
}
