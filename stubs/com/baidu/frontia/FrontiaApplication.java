/*
 * Stand-in for Baidu Frontia's application set-up (com.baidu.frontia), which can't be had here.
 * It keeps the context it is initialised with.
 */
package com.baidu.frontia;

import android.content.Context;

public class FrontiaApplication {
    private static Context context;

    public static synchronized void initFrontiaApplication(Context appContext) {
        context = appContext;
    }

    /** The context given to initFrontiaApplication, or null before it. */
    public static synchronized Context getContext() {
        return context;
    }
}
