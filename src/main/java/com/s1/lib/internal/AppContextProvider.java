/*
 * Acts as a process-wide singleton. The first getInstance(Context) call with a context sets it up:
 * it sets up PrefsStore, reads key=value settings from the asset into an ordered map, pushes them
 * into AppConfig's static fields and, for an Application context, starts tracking the activity in
 * front. setConfigValue applies every setting to AppConfig again, so AppConfig keeps pace with
 * changes made through it.
 */
package com.s1.lib.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import com.s1.lib.config.AppConfig;
import com.s1.lib.utils.PrefsStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the application context, the settings read from the asset skynet/config.properties, the
 * activity in front and attributes the plugins share.
 */
public final class AppContextProvider {
    static final String SETTINGS_ASSET = "skynet/config.properties";

    private static AppContextProvider instance;

    private Context context;
    private Activity currentActivity;
    /**
     * A LinkedHashMap, so getConfigValues returns the settings in the order of the asset.
     */
    private final Map<String, String> settings = new LinkedHashMap<String, String>();
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    private AppContextProvider() {
    }

    public static synchronized AppContextProvider getInstance() {
        if (instance == null) {
            instance = new AppContextProvider();
        }
        return instance;
    }

    /** As getInstance(), and sets the provider up with this context on the first call that has one. */
    public static synchronized AppContextProvider getInstance(Context context) {
        AppContextProvider provider = getInstance();
        // Only the first non-null context sets up the provider; contexts passed later are ignored.
        if (provider.context == null && context != null) {
            provider.init(context);
        }
        return provider;
    }

    private void init(Context ctx) {
        // The application context is preferred, so the provider does not hold on to the activity
        // it was given.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // An activity passed in counts as the one in front until the tracker reports another.
        if (ctx instanceof Activity) {
            currentActivity = (Activity) ctx;
        }
        PrefsStore.init(context);
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(SETTINGS_ASSET), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                // Comment lines starting with "#" are skipped, and so are lines whose "=" is
                // missing or comes first; key and value are trimmed, and the value keeps any later
                // "=", so "a = b=c" gives key "a" and value "b=c". When a key appears twice, the
                // later line wins.
                if (!line.trim().startsWith("#") && eq > 0) {
                    settings.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (IOException e) {
            // context is already set at this point, so a later getInstance(Context) does not try
            // the setup again.
            throw new IllegalStateException("settings asset " + SETTINGS_ASSET + " not readable", e);
        }
        AppConfig.apply(settings);
        // Activity tracking starts only when the stored context is an Application.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new ActivityTracker());
        }
    }

    public Context getContext() {
        return context;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public String getConfigValue(String key) {
        return settings.get(key);
    }

    public void setConfigValue(String key, String value) {
        settings.put(key, value);
        // Every setting is applied again, so AppConfig's fields pick up the change.
        AppConfig.apply(settings);
    }

    /** All the settings, in the order of the settings asset. */
    public Map<String, String> getConfigValues() {
        // This is the live map: a change made through it shows up here, but AppConfig sees it only
        // after the next setConfigValue.
        return settings;
    }

    public String getAppKey() {
        return settings.get("app_key");
    }

    public String getChannelId() {
        return settings.get("channel_id");
    }

    public String getSdkVersion() {
        return settings.get("sdk_version");
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    /** Closes the activity in front and ends the process. */
    public void exit(int code) {
        if (currentActivity != null) {
            currentActivity.finish();
        }
        Process.killProcess(Process.myPid());
        System.exit(code);
    }

    private final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            currentActivity = activity;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Resuming also updates the activity in front, so an activity the user comes back to
            // becomes current again.
            currentActivity = activity;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Only the current activity is cleared; destroying a background activity leaves the
            // one in front in place.
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
