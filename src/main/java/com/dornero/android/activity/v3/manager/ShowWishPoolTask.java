package com.dornero.android.activity.v3.manager;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dornero.android.activity.v3.impl.ActivityEventListener;
import com.dornero.android.activity.v3.js.WishPoolJs;

/**
 * Shows the wish-pool page full screen, on the UI thread, with the WishPoolJs bridge that the page
 * calls as "WishPoolJs"; the owner reports join results through the same bridge. Back closes it
 * as the page's own close does, with onExit.
 */
final class ShowWishPoolTask implements Runnable {

    final WishPoolActivity owner;
    final Activity activity;
    final int eid;
    final String url;
    final ActivityEventListener reporter;

    ShowWishPoolTask(WishPoolActivity owner, Activity activity, int eid, String url,
            ActivityEventListener reporter) {
        this.owner = owner;
        this.activity = activity;
        this.eid = eid;
        this.url = url;
        this.reporter = reporter;
    }

    @Override
    public final void run() {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        // Back cancels the dialog and reports onExit, like the page's close; the page's close uses
        // dismiss, which doesn't fire this, so exit is reported once.
        dialog.setOnCancelListener(canceled -> reporter.onExit());
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        WishPoolJs js = new WishPoolJs(owner, webView, dialog, eid, reporter);
        // Added before loadUrl so the page's scripts find WishPoolJs when they first run.
        webView.addJavascriptInterface(js, "WishPoolJs");
        // The owner gets the bridge before the page can join, so a join's result has somewhere to
        // go.
        owner.setWishPoolJs(js);
        webView.loadUrl(url);

        dialog.setContentView(webView);
        dialog.show();
    }
}
