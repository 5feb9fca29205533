/*
 * Adapts the exit dialog's ExitCallBack to a PluginCallback: exit reports OK and cancel reports
 * CANCEL. When no handler was given, either choice is dropped without a result.
 */
package com.dornero.android.payment.ct;

import cn.play.dserv.ExitCallBack;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;

final class PluginExitCallback implements ExitCallBack {
    final TelecomPlugin plugin;
    final PluginCallback handler;
    
    PluginExitCallback(TelecomPlugin plugin, PluginCallback handler) {
      this.plugin = plugin;
      this.handler = handler;
    }
    @Override
    public final void exit() {
      if(handler != null) {
        handler.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.OK));
      }
    }
    @Override
    public final void cancel() {
      if(handler != null) {
        handler.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.CANCEL));
      }
      
    }
}
