/*
 * Builds a full-screen dialog that holds a JavaScript-enabled WebView loading the flow-order
 * page's h5_url. It creates views, so it must run on the UI thread.
 */
package com.dornero.android.activity.v3.manager;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the flow-order activity's h5_url page full screen, on the UI thread; back closes it.
 */
final class FlowOrderRunnable implements Runnable {

    final FlowOrderHandler owner;
    final Activity activity;
    final String h5Url;

    FlowOrderRunnable(FlowOrderHandler owner, Activity activity, String h5Url) {
        this.owner = owner;
        this.activity = activity;
        this.h5Url = h5Url;
    }

    @Override
    public final void run() {
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes the WebView load the pages it navigates to itself, rather
        // than handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(h5Url);

        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        dialog.show();
    }
}
