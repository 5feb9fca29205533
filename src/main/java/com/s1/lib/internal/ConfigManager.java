package com.s1.lib.internal;

import android.content.Context;

/** The settings of the SDK for a context; the values themselves come from AppContextProvider. */
public final class ConfigManager {
    /**
     * The first context passed in decides the instance; later contexts are ignored.
     */
    private static ConfigManager instance;

    private final AppContextProvider provider;

    private ConfigManager(AppContextProvider provider) {
        this.provider = provider;
    }

    /**
     * This is synchronized so that two first calls cannot create two instances.
     */
    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(AppContextProvider.getInstance(context));
        }
        return instance;
    }
}
