package com.dornero.android.example;

import static org.robolectric.Shadows.shadowOf;

import com.dornero.android.SdkTest;
import com.dornero.android.impl.SkynetPlugin;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The start (README): the server stand-in runs, the settings point at it, and the example host
 * starts the SDK under Robolectric. What the SDK reports and what the server was asked is
 * printed. Not one of the tests: run it with -Dtest=ExampleHostStart.
 */
public class ExampleHostStart extends SdkTest {

    @Test
    public void start() throws Exception {
        // Set before startHost, so the SDK reads it at start.
        setting("debug", "true");
        System.out.println("server stand-in at " + server.url());
        // granted as installing the game grants the manifest's GET_TASKS: the blacklist check runs
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.GET_TASKS");
        startHost();
        Results config = new Results();
        SkynetPlugin.getInstance().getGameConfig(1, null, config);
        System.out.println("game config: " + config.await());
        // Gives background requests time to reach the server before its list is printed; idle then
        // runs their callbacks.
        Thread.sleep(500);
        idle();
        for (Map<String, String> request : server.requests) {
            System.out.println("server got: " + request);
        }
    }
}
