/*
 * The class each concrete plugin extends; it adds nothing to PluginApiInterface.
 */
package com.s1.lib.plugin;

import com.s1.lib.plugin.interfaces.PluginApiInterface;

public abstract class Plugin extends PluginApiInterface {
}
