package com.dornero.android.payment.ct;

import cn.egame.terminal.paysdk.EgamePayListener;

import com.s1.lib.internal.BaseCallback;

import java.util.Map;

/**
 * Empty implementations of both the String and Map callback forms, so subclasses override only the
 * ones they need.
 */
public class CTListener implements EgamePayListener, BaseCallback {
	public void payCancel(String arg0) {
		
	}
	public void payCancel(Map<String, String> arg0) {
		
	}
	public void payFailed(Map<String, String> arg0, int arg1) {
		
	}
	public void paySuccess(Map<String, String> arg0) {
		
	}
	public void payFailed(String arg0, int arg1) {
		
	}
	public void paySuccess(String arg0) {
	}
}
