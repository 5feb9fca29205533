/*
 * getInstance builds the one manager on its first call and runs load. load reads the settings from
 * AppContextProvider, builds each named class through create, stores it under the part of the key
 * after "plugin." and initializes it with the provider's context. After that, getPlugin and
 * getPlugins only read the map, which is never changed again.
 */
package com.s1.lib.plugin;

import android.content.Context;

import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.plugin.interfaces.PluginApiInterface;
import com.s1.lib.util.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates the plugins that the settings list ("plugin.NAME=CLASS") names, once each, initializes
 * them with the application context and hands them out by name or by type.
 */
public final class PluginManager {
    private static final String TAG = "PluginManager";
    private static final String PLUGIN_PREFIX = "plugin.";

    private static PluginManager instance;

    /**
     * Keeps insertion order, so iteration follows the order in which the settings map yielded the
     * entries.
     */
    private final Map<String, PluginApiInterface> plugins = new LinkedHashMap<String, PluginApiInterface>();

    private PluginManager() {
    }

    /** The first call needs a context; later calls may pass null. */
    public static synchronized PluginManager getInstance(Context context) {
        // Synchronized with this null check, load runs only once, even when several threads make
        // the first call.
        if (instance == null) {
            if (context == null) {
                throw new IllegalStateException("PluginManager is not created yet: a context is needed");
            }
            instance = new PluginManager();
            instance.load(AppContextProvider.getInstance(context));
        }
        return instance;
    }

    private void load(AppContextProvider provider) {
        Context appContext = provider.getContext();
        for (Map.Entry<String, String> entry : provider.getConfigValues().entrySet()) {
            if (!entry.getKey().startsWith(PLUGIN_PREFIX)) {
                continue;
            }
            // Example: key "plugin.pay" registers its plugin under "pay".
            String name = entry.getKey().substring(PLUGIN_PREFIX.length());
            try {
                PluginApiInterface plugin = create(Class.forName(entry.getValue()));
                // The plugin is stored before initialize runs, so it stays in the map even if
                // initialize throws; the error is only logged.
                plugins.put(name, plugin);
                plugin.initialize(appContext);
            } catch (Throwable e) {
                Logger.error(TAG, "plugin " + name + " (" + entry.getValue() + ") not loaded: " + e);
            }
        }
    }

    private static PluginApiInterface create(Class<?> type) throws Exception {
        try {
            // A static no-argument getInstance is preferred, so a singleton plugin is shared
            // rather than built again. A non-static getInstance falls through to the constructor.
            Method getInstance = type.getDeclaredMethod("getInstance");
            if (Modifier.isStatic(getInstance.getModifiers())) {
                getInstance.setAccessible(true);
                return (PluginApiInterface) getInstance.invoke(null);
            }
        } catch (NoSuchMethodException e) {
            // no factory: the no-arg constructor below
        }
        // setAccessible lets a private no-argument constructor be used. A class without one throws
        // NoSuchMethodException, which load logs.
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return (PluginApiInterface) constructor.newInstance();
    }

    public PluginApiInterface getPlugin(String name) {
        return plugins.get(name);
    }

    /** The plugins that are of the given type, in the order of the settings. */
    public List<? extends PluginApiInterface> getPlugins(Class<?> type) {
        List<PluginApiInterface> result = new ArrayList<PluginApiInterface>();
        for (PluginApiInterface plugin : plugins.values()) {
            // The contains check drops repeats, so one instance registered under two names, for
            // example through a shared getInstance, is listed once.
            if (type.isInstance(plugin) && !result.contains(plugin)) {
                result.add(plugin);
            }
        }
        return result;
    }
}
