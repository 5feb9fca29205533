/*
 * Stand-in for the China Unicom Wo+ SDK's constants (com.unicom.woopenchannelsmspayment.utiltools).
 */
package com.unicom.woopenchannelsmspayment.utiltools;

public final class ResourceTool {
    /** The request code the payment page is started with. */
    public static final int SDK_DATA_REQ = 1001;

    private ResourceTool() {
    }
}
