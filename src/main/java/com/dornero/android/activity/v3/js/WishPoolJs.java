package com.dornero.android.activity.v3.js;

import android.app.Dialog;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dornero.android.activity.v3.impl.ActivityEventListener;
import com.dornero.android.activity.v3.manager.WishPoolActivity;

/**
 * The wish-pool page's bridge: the page reads the status and the prize list, joins and closes
 * through it; the result of a join goes back into the page's onReportFinish(json).
 */
public final class WishPoolJs {

    private final WishPoolActivity owner;
    private final WebView webView;
    private final Dialog dialog;
    private final int eid;
    private final ActivityEventListener reporter;

    public WishPoolJs(WishPoolActivity owner, WebView webView, Dialog dialog, int eid,
            ActivityEventListener reporter) {
        this.owner = owner;
        this.webView = webView;
        this.dialog = dialog;
        this.eid = eid;
        this.reporter = reporter;
    }

    /**
     * Bridge methods are called on the WebView's JavaScript thread, not the UI thread.
     */
    @JavascriptInterface
    public String getActivityStatus() {
        return owner.getActivityStatus();
    }

    @JavascriptInterface
    public String getRawActivityInfo() {
        return WishPoolActivity.getRawActivityInfo(eid);
    }

    /** Joins with the prize of this identity; the result arrives through onReportFinish. */
    @JavascriptInterface
    public void joinEvent(String pz_identity) {
        // No callback is passed; the page learns the result only when the owner calls
        // onReportFinish.
        owner.joinEvent(eid, pz_identity, null);
    }

    @JavascriptInterface
    public void onExit() {
        // Bridge calls arrive off the UI thread; posting runs dismiss and onExit on it, as back's
        // cancel does.
        webView.post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                reporter.onExit();
            }
        });
    }

    /** json: {"ret":1 or -1,"msg":..}; called on the UI thread. */
    public void onReportFinish(String json) {
        // json goes into the script as written, so it must be a JavaScript expression such as
        // {"ret":1,"msg":"ok"}; loadUrl needs the UI thread.
        webView.loadUrl("javascript:onReportFinish(" + json + ")");
    }
}
