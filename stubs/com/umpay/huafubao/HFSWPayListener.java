/*
 * Stand-in for the result listener of UMPay's Huafubao SMS pay SDK (com.umpay.huafubao), which
 * can't be had here.
 */
package com.umpay.huafubao;

public interface HFSWPayListener {
    void onResult(boolean isSucc);
}
