/*
 * Integer states for a payment; handlers and runnables use STATE_PROCESSING as the message code.
 */
package com.dornero.android.payment.alipay;

public final class AlipayPayState {
	//空闲状态
	public static final int STATE_IDLE = 0;
	//进行中状态
	public static final int STATE_PROCESSING = 1;
	//支付结束状态
	public static final int STATE_DONE = 2;
}
