/*
 * Stand-in for the WeChat open SDK's command types (com.tencent.mm.sdk.constants, libammsdk.jar),
 * which can't be had here: the type of each request and of its answer.
 */
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_PAY_BY_WX = 3;

    private ConstantsAPI() {
    }
}
