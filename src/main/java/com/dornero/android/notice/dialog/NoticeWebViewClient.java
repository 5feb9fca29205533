package com.dornero.android.notice.dialog;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A link in a notice opens in the browser; the notice stays in the dialog. */
public class NoticeWebViewClient extends WebViewClient {
	private final NoticeDialog dialog;

	public NoticeWebViewClient(NoticeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Throws ActivityNotFoundException when no app can open the URL.
		dialog.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		// true stops the WebView from loading the URL itself, so the notice stays shown.
		return true;
	}
}
