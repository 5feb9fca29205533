package com.dornero.android.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornero.android.game.GamePlugin;
import com.dornero.android.impl.SkynetPlugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.interfaces.AbstractPaymentPlugin;

import java.util.List;

/**
 * The example host: the game's part and no more. It starts the SDK and hands it the activity's
 * events; every result the SDK reports is printed and kept in lastResult.
 */
public class ExampleHostActivity extends Activity implements PluginCallback {

    public PluginResult lastResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is created with this activity before paymentPlugins() asks it for the
        // plugins.
        PluginManager.getInstance(this);
        for (AbstractPaymentPlugin plugin : paymentPlugins()) {
            plugin.onCreate(this, savedInstanceState);
        }
        // SkynetPlugin starts after the payment plugins' onCreate; this activity receives its
        // results.
        SkynetPlugin.getInstance().initialize(this, "example_sign", "example_secret", this, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GamePlugin.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GamePlugin.getInstance().onPause(this);
    }

    /** Hands an activity result to the payment plugins; the one that started the activity answers. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every payment plugin sees every result, so each must ignore request codes it did not
        // use.
        for (AbstractPaymentPlugin plugin : paymentPlugins()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        for (AbstractPaymentPlugin plugin : paymentPlugins()) {
            plugin.onWindowFocusChanged(this, hasFocus);
        }
    }

    @Override
    protected void onDestroy() {
        // Plugins are destroyed before super.onDestroy, while the activity is still alive.
        for (AbstractPaymentPlugin plugin : paymentPlugins()) {
            plugin.onDestroy(this);
        }
        super.onDestroy();
    }

    /** The payment plugins: they get the activity's events the SDK asks for. */
    @SuppressWarnings("unchecked")
    private List<AbstractPaymentPlugin> paymentPlugins() {
        return (List<AbstractPaymentPlugin>) PluginManager.getInstance(this).getPlugins(AbstractPaymentPlugin.class);
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        // Only the latest result is kept.
        lastResult = result;
        System.out.println("SDK reports: " + result);
    }
}
