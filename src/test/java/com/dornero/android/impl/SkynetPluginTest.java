package com.dornero.android.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dornero.android.SdkTest;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;

import org.junit.Test;

import java.util.Map;

public class SkynetPluginTest extends SdkTest {

    @Test
    public void startsTheSdkFromTheHost() {
        startHost();
        waitFor(() -> server.requests.stream().anyMatch(r -> "app/init".equals(r.get("path"))));

        PluginManager manager = PluginManager.getInstance(null);
        assertTrue(manager.getPlugin("skynet") instanceof SkynetPlugin);
        assertTrue(((UserInterface) manager.getPlugin("user")).isAuthorized());
        assertEquals(PluginResult.ResultStatus.OK, activity.lastResult.getStatus());
        Map<?, ?> meta = (Map<?, ?>) com.s1.lib.internal.AppContextProvider.getInstance().getAttribute("a_meta");
        assertEquals(activity.getPackageName(), meta.get("pk"));
        assertEquals("demo_app_key", server.requests.stream()
                .filter(r -> "app/init".equals(r.get("path"))).findFirst().get().get("appkey"));
    }
}
