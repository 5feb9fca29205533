/*
 * Does nothing on any callback of either listener interface, in both the alias form and the map
 * form, so a subclass overrides only the callbacks it needs.
 */
package com.dornero.android.payment.ct;

import cn.egame.terminal.paysdk.EgamePayListener;

import com.s1.lib.internal.BaseCallback;

import java.util.Map;

public class CTListener implements EgamePayListener, BaseCallback {
	public void payCancel(String alias) {
		
	}
	public void payCancel(Map<String, String> params) {
		
	}
	public void payFailed(Map<String, String> params, int errorCode) {
		
	}
	public void paySuccess(Map<String, String> params) {
		
	}
	public void payFailed(String alias, int errorCode) {
		
	}
	public void paySuccess(String alias) {
	}
}
