package com.dornero.android.example;

import android.app.Activity;
import android.os.Bundle;

import com.dornero.android.impl.SkynetPlugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;

/**
 * The example host: the game's part and no more. It starts the SDK and hands it the activity's
 * events; every result the SDK reports is printed and kept in lastResult.
 */
public class ExampleHostActivity extends Activity implements PluginCallback {

    public PluginResult lastResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PluginManager.getInstance(this);
        SkynetPlugin.getInstance().initialize(this, "example_sign", "example_secret", this, true);
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        lastResult = result;
        System.out.println("SDK reports: " + result);
    }
}
