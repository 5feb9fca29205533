/*
 * Stand-in for the China Unicom Wo+ SDK's main class (com.unicom.woopenchannelsmspayment):
 * WoPlusPlugin.isEnabled only looks for it.
 */
package com.unicom.woopenchannelsmspayment;

public final class UnicomWoOpenPayment {
}
