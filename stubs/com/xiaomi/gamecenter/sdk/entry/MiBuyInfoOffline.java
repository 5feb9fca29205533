/*
 * Stand-in for the Xiaomi game-center SDK's offline purchase (com.xiaomi.gamecenter.sdk.entry).
 */
package com.xiaomi.gamecenter.sdk.entry;

public final class MiBuyInfoOffline {
    private String cpOrderId;
    private String productCode;
    private int count;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
