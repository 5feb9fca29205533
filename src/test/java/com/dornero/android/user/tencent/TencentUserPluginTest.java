/*
 * Checks that getSnsToken signs in through the Tencent SDK, returns the session and caches it. A
 * successful login gives a map whose TencentSession entry is the session as JSON. That session
 * must hold the configured app id, an openid and the same access token as the map's own entry, and
 * the map must also carry the extra info passed in. The JSON must equal what PrefsStore holds
 * under KEY_TENCENT_CACHE. Tencent.answerNextLogin makes the next login end in error or cancel,
 * each with its own status, and neither may change the cached session.
 */
package com.dornero.android.user.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dornero.android.SdkTest;
import com.dornero.android.user.tencent.bean.TencentSession;
import com.google.gson.Gson;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.leisure.interfaces.SnsUserInterface;
import com.s1.lib.utils.PrefsStore;
import com.tencent.tauth.Tencent;

import org.junit.Test;

import java.util.Map;

public class TencentUserPluginTest extends SdkTest {

    @Test
    public void getSnsTokenSignsInWithQqAndCachesTheSession() {
        setting("qq_app_id", "1101");
        startHost();
        SnsUserInterface plugin = (SnsUserInterface) PluginManager.getInstance(null).getPlugin("user_tencent");

        PluginResult ok = login(plugin);
        assertEquals(PluginResult.ResultStatus.OK, ok.getStatus());
        Map<?, ?> map = (Map<?, ?>) ok.getData();
        TencentSession session = new Gson().fromJson((String) map.get("TencentSession"), TencentSession.class);
        assertEquals("1101", session.app_id);
        assertNotNull(session.openid);
        assertEquals(session.access_token, map.get("access_token"));
        assertEquals("extra", map.get("extra_info"));
        assertEquals(map.get("TencentSession"), PrefsStore.getString("KEY_TENCENT_CACHE"));

        Tencent.answerNextLogin(Tencent.Answer.ERROR);
        assertEquals(PluginResult.ResultStatus.ERROR, login(plugin).getStatus());
        Tencent.answerNextLogin(Tencent.Answer.CANCEL);
        assertEquals(PluginResult.ResultStatus.CANCEL, login(plugin).getStatus());
        // Failed and cancelled logins must leave the session cached by the successful one in
        // place.
        assertEquals(map.get("TencentSession"), PrefsStore.getString("KEY_TENCENT_CACHE"));
    }

    /**
     * Passes "extra" as the extra info, which an OK result must hand back as extra_info.
     */
    private PluginResult login(SnsUserInterface plugin) {
        Results results = new Results();
        plugin.getSnsToken(activity, "extra", results);
        return results.await();
    }
}
