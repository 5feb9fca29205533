/*
 * Receives a plugin's PluginResult; notifyCallback invokes it on the main thread.
 */
package com.s1.lib.plugin;

public interface PluginCallback {
    void onHandlePluginResult(PluginResult result);
}
