package com.s1.lib.plugin.interfaces;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;

import java.security.SecureRandom;

/**
 * The root of every plugin. PluginManager creates a plugin and calls initialize once with the
 * application context; the plugin's own set-up runs in onInitialize.
 */
public abstract class PluginApiInterface {

    /**
     * 62 characters, so each character of an id is one of 62.
     */
    private static final String ID_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Runs its work on the main thread. */
    protected Handler handler = new Handler(Looper.getMainLooper());

    private Context applicationContext;
    private boolean initialized;

    /**
     * Only the first call takes effect, whatever context later calls pass. The flag is set before
     * onInitialize, so an onInitialize that throws is not run again.
     */
    public final synchronized void initialize(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        // Falls back to the given context when it returns no application context.
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        onInitialize(applicationContext);
    }

    protected abstract void onInitialize(Context context);

    /**
     * Null until initialize has run.
     */
    public Context getApplicationContext() {
        return applicationContext;
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    public void makeToast(final String text) {
        // The toast is shown on the main thread, whatever thread calls this.
        post(() -> Toast.makeText(applicationContext, text, Toast.LENGTH_SHORT).show());
    }

    /** Hands the result to the callback on the main thread; a null callback gets nothing. */
    public void notifyCallback(final PluginCallback callback, final PluginResult result) {
        if (callback != null) {
            post(() -> callback.onHandlePluginResult(result));
        }
    }

    /** A random id of the given length, of digits and letters. */
    public static String createId(int length) {
        // Length 0 gives "". A negative length throws from the StringBuilder.
        StringBuilder id = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return id.toString();
    }
}
