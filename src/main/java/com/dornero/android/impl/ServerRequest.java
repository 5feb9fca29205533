/*
 * Asks the server, by GET on app/blacklist with the caller's params, for the list of process
 * names; the reply goes to the listener.
 */
package com.dornero.android.impl;

import com.s1.lib.internal.NetworkHelper;
import com.s1.lib.internal.RequestListener;

import java.util.Map;

/**
 * 获取恶意应用黑名单: the reply is {"result":["process.name", ...]}
 */
final class ServerRequest {

    private ServerRequest() {
    }

    static void request(Map<String, String> params, RequestListener listener) {
        NetworkHelper.request("GET", "app/blacklist", params, 0x1101, null, listener);
    }
}
