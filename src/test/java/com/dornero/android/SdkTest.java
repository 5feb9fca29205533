package com.dornero.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dornero.android.example.ExampleHostActivity;
import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.interfaces.AbstractPaymentPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.GameServer;

/**
 * Starts the server stand-in and the SDK as the example host does, with the settings changed
 * before the host starts. The SDK's singletons are cleared first, since Robolectric keeps static
 * state from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {

    protected GameServer server;
    protected ActivityController<ExampleHostActivity> host;
    protected ExampleHostActivity activity;

    @Before
    public final void startServer() throws Exception {
        server = new GameServer(new File("stubs/server-data"));
        server.start(0);
        // These must be cleared before getInstance below, or it would return the previous test's
        // provider with its settings.
        for (String name : new String[] {"com.s1.lib.plugin.PluginManager", "com.s1.lib.internal.AppContextProvider",
                "com.s1.lib.utils.PrefsStore", "com.s1.lib.internal.ConfigManager"}) {
            // With false, every non-final reference static of these classes is set to null.
            clearStatics(Class.forName(name), false);
        }
        AppContextProvider provider = AppContextProvider.getInstance(RuntimeEnvironment.getApplication());
        // Plugin classes named by "plugin." settings lose only their own instance; a class not on
        // the classpath is skipped.
        for (Map.Entry<String, String> setting : provider.getConfigValues().entrySet()) {
            if (setting.getKey().startsWith("plugin.")) {
                try {
                    clearStatics(Class.forName(setting.getValue()), true);
                } catch (ClassNotFoundException e) {
                    // not built
                }
            }
        }
        // The server's address is set after the clearing above and before any host starts, so the
        // SDK reads it at start.
        provider.setConfigValue("server_url", server.url());
        provider.setConfigValue("payment_server_url", server.url());
        provider.setConfigValue("tencent_openapi_url", server.url() + "v3/user/myapp_user_award");
    }

    @After
    public final void stopServer() {
        server.stop();
    }

    /** Sets a setting before the host starts (or after, for the settings read at each call). */
    protected static void setting(String key, String value) {
        AppContextProvider.getInstance().setConfigValue(key, value);
    }

    /** Starts the example host, and with it the SDK. */
    protected ExampleHostActivity startHost() {
        host = Robolectric.buildActivity(ExampleHostActivity.class).setup();
        activity = host.get();
        idle();
        return activity;
    }

    /** Pays, then leaves the page the plugin started with Back (canceled, no Intent); returns what the caller got. */
    protected PluginResult payAndGoBack(AbstractPaymentPlugin plugin, HashMap<String, Object> order) {
        Results results = new Results();
        plugin.pay(order, results);
        // The plugin must have started an activity for result, or this is null.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // As Back does: RESULT_CANCELED with no Intent, delivered through the host's
        // onActivityResult.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        return results.await();
    }

    /** Runs what is waiting on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // 10000 ms; the looper runs about every 20 ms until the condition holds or the time is up.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag for the caller.
                Thread.currentThread().interrupt();
            }
        }
        // One more run, so a result posted just at the deadline still counts.
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A callback that keeps what it gets. */
    public static final class Results implements PluginCallback {
        public final List<PluginResult> all = new ArrayList<PluginResult>();

        @Override
        public void onHandlePluginResult(PluginResult result) {
            all.add(result);
        }

        public PluginResult await() {
            waitFor(() -> !all.isEmpty());
            // Only the first result is returned; later ones stay in all.
            return all.get(0);
        }
    }

    /** Clears the class's static fields: all the references, or only those of its own type (its instance). */
    private static void clearStatics(Class<?> type, boolean onlyInstance) throws IllegalAccessException {
        for (Field field : type.getDeclaredFields()) {
            int mod = field.getModifiers();
            // Finals cannot be reset this way and primitives cannot hold null, so both are left.
            // With onlyInstance, only a field typed exactly as the class is cleared.
            if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()
                    && (!onlyInstance || field.getType() == type)) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }
}
