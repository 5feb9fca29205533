package com.s1.lib.plugin.interfaces;

import android.content.Context;

import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.plugin.Plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * The "payment" plugin: the frame that holds each pay channel's configuration. The settings
 * key "pay_config.N.name" gives the value of "name" for channel N.
 */
public class PaymentFrameAbstract extends Plugin {

    @Override
    protected void onInitialize(Context context) {
    }

    /**
     * For example, channel 3 takes "pay_config.3.key" as "key". "pay_config.30.key" is not taken,
     * because the prefix ends in a dot. Values are strings, and the map is empty when the channel
     * has none.
     */
    public Map<String, Object> getPayConfig(int channel) {
        String prefix = "pay_config." + channel + ".";
        Map<String, Object> config = new HashMap<String, Object>();
        for (Map.Entry<String, String> entry : AppContextProvider.getInstance().getConfigValues().entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                config.put(entry.getKey().substring(prefix.length()), entry.getValue());
            }
        }
        return config;
    }
}
