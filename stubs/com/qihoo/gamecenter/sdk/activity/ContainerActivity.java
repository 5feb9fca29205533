/*
 * Stand-in for the Qihoo 360 game SDK's page (com.qihoo.gamecenter.sdk.activity): the target of
 * the intent that Matrix.invokeActivity opens.
 */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
