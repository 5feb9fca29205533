/*
 * The base of a game-services plugin. It declares showExit with a callback, several page-showing
 * methods that return nothing, boolean checks for more games, sound and the operator version, and
 * feedback and game-data save and download calls that report through a PluginCallback. Its
 * onResume and onPause match the listener interfaces' signatures without implementing them.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;

public abstract class GameAbstract extends Plugin {

    public abstract void showExit(Activity activity, PluginCallback callback);

    public abstract void showAboutPage();

    public abstract void showGuidePage();

    public abstract void showFeedbackPage();

    public abstract boolean isMoreGameEnabled();

    public abstract void showMoreGames();

    public abstract boolean isSoundEnabled();

    public abstract boolean isOperaterVersion();

    public abstract void postFeedback(String contact, String content, PluginCallback callback);

    public abstract void saveGameData(String key, byte[] data, PluginCallback callback);

    public abstract void downloadGameData(String key, PluginCallback callback);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);
}
