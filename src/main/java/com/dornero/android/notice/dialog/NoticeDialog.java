/*
 * Shows a full-screen, translucent dialog that the user cannot cancel. It holds a fixed-size
 * centred panel with a close button and a WebView showing the HTML of the first notice from the
 * NoticePlugin singleton. The constructor builds the whole view tree, and setupDialog and
 * addContentViews repeat the same steps. Closing through the button or any dismiss() call sends an
 * OK PluginResult to the callback given at construction. The Back key is swallowed, so the button
 * is the user's only way out.
 */
package com.dornero.android.notice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.s1.lib.internal.ResourceLoader;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.utils.DeviceUtils;
import com.s1.lib.utils.DrawableUtils;
import com.s1.lib.util.Logger;
import com.dornero.android.notice.NoticePlugin;
import com.dornero.android.notice.bean.NoticeContent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class NoticeDialog extends Dialog implements View.OnClickListener {
	/**
	 * Tag for the Log and Logger calls here, including the dump of each notice's HTML before it is
	 * loaded.
	 */
	private final String logTag = "NoticeDialogV2";
	
	Context context;
	NoticePlugin plugin;
	private RelativeLayout rootLayout;
	private float density;
	/**
	 * This is a compile-time constant, so it can serve as the case label in onClick. It is also
	 * the anchor the WebView's BELOW rule refers to.
	 */
	private final int closeButtonId = 0x4001;
	/**
	 * May be null; every place that reports a result checks it first.
	 */
	private PluginCallback pluginHandler;
	private ResourceLoader resourceManager;
	
	public NoticeDialog(Context ctx, PluginCallback callback) {
		// With a translucent full-screen theme, the panel floats over whatever the app is showing.
		super(ctx, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = ctx;
		this.density = DeviceUtils.getDensity(ctx);
		this.pluginHandler = callback;
		this.plugin = NoticePlugin.getInstance();
		this.resourceManager = plugin.getResourceManager();
		
		// Make dialog not cancelable
		setCancelable(false);
		
		// Create container
		rootLayout = new RelativeLayout(context);
		// The root fills the window, so CENTER_IN_PARENT on the panel centres it on the screen.
		setContentView(rootLayout, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		RelativeLayout myLayout = new RelativeLayout(context);
		myLayout.setBackgroundDrawable(resourceManager.getDrawable("dgc_vip_dialog_bg.9.png"));
		// 272 by 293 dip, converted to pixels for the device density so the panel keeps the same
		// physical size.
		LayoutParams params_myLayout = new RelativeLayout.LayoutParams(DeviceUtils.dipToPx(context, 272),  DeviceUtils.dipToPx(context, 293));
		params_myLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.addView(myLayout,params_myLayout);
		
		Button closeBtn = new Button(context);
		// The id must be set before the WebView's BELOW rule names it; otherwise the rule finds no
		// sibling.
		closeBtn.setId(closeButtonId);
		closeBtn.setOnClickListener(this);
		StateListDrawable closeButtonNormalPressBg = DrawableUtils
				.createSelector(resourceManager
						.getDrawable("dgc_vip_dialog_close_normal.png"),
						resourceManager
								.getDrawable("dgc_vip_dialog_close_press.png"));
		closeBtn.setBackgroundDrawable(closeButtonNormalPressBg);
		// A 26 dip square pinned to the panel's top-right corner and inset 2 dip from each edge.
		LayoutParams params = new RelativeLayout.LayoutParams(DeviceUtils.dipToPx(context, 26), DeviceUtils.dipToPx(context, 26));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.rightMargin=DeviceUtils.dipToPx(context, 2);
		params.topMargin=DeviceUtils.dipToPx(context, 2);
		myLayout.addView(closeBtn, params);

		
		WebView webView = createWebView(context);
		LayoutParams imgParams = new LayoutParams(
				LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		// Full width under the close button, with a height that follows the page content.
		imgParams.addRule(RelativeLayout.BELOW,closeButtonId);
		myLayout.addView(webView, imgParams);
		
		// Only the first notice is shown; with an empty list the WebView stays blank.
		List<NoticeContent.Notice> arraylist = plugin.getNoticeContent(true);
		if (arraylist.size() > 0) {
			String html = arraylist.get(0).content;
			Log.i(logTag, html);
			webView.loadData(html, "text/html; charset=UTF-8", "utf-8");
		}
		
		// Moves the button to the end of the child list so it is drawn last, above any overlapping
		// WebView content.
		myLayout.bringChildToFront(closeBtn);
	}

	@Override
	public void dismiss() {
		// The window closes before the callback runs, and the callback fires on every dismiss()
		// call, including calls from code.
		super.dismiss();
		if (pluginHandler != null) {
			pluginHandler.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.OK));
		}
	}
	
	/**
	 * Rebuilds the same layout as the constructor and replaces both the content view and
	 * rootLayout.
	 */
	private void setupDialog() {
		// Create container
		rootLayout = new RelativeLayout(context);
		setContentView(rootLayout, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		RelativeLayout myLayout = new RelativeLayout(context);
		myLayout.setBackgroundDrawable(resourceManager.getDrawable("dgc_vip_dialog_bg.9.png"));
		LayoutParams params_myLayout = new RelativeLayout.LayoutParams(DeviceUtils.dipToPx(context, 272),  DeviceUtils.dipToPx(context, 293));
		params_myLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.addView(myLayout,params_myLayout);
		
		Button closeBtn = new Button(context);
		closeBtn.setId(closeButtonId);
		closeBtn.setOnClickListener(this);
		StateListDrawable closeButtonNormalPressBg = DrawableUtils
				.createSelector(resourceManager
						.getDrawable("dgc_vip_dialog_close_normal.png"),
						resourceManager
								.getDrawable("dgc_vip_dialog_close_press.png"));
		closeBtn.setBackgroundDrawable(closeButtonNormalPressBg);
		LayoutParams params = new RelativeLayout.LayoutParams(DeviceUtils.dipToPx(context, 26), DeviceUtils.dipToPx(context, 26));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.rightMargin=DeviceUtils.dipToPx(context, 2);
		params.topMargin=DeviceUtils.dipToPx(context, 2);
		myLayout.addView(closeBtn, params);

		
		WebView webView = createWebView(context);
		LayoutParams imgParams = new LayoutParams(
				LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		imgParams.addRule(RelativeLayout.BELOW,closeButtonId);
		myLayout.addView(webView, imgParams);
		
		List<NoticeContent.Notice> arraylist = plugin.getNoticeContent(true);
		if (arraylist.size() > 0) {
			String html = arraylist.get(0).content;
			Log.i(logTag, html);
			webView.loadData(html, "text/html; charset=UTF-8", "utf-8");
		}
		
		myLayout.bringChildToFront(closeBtn);
		
	}
	
	/**
	 * Adds the close button and notice WebView into the given panel, which the caller must already
	 * have attached.
	 */
	private void addContentViews(RelativeLayout myLayout) {
		Button closeBtn = new Button(context);
		closeBtn.setId(closeButtonId);
		closeBtn.setOnClickListener(this);
		StateListDrawable closeButtonNormalPressBg = DrawableUtils
				.createSelector(resourceManager
						.getDrawable("dgc_vip_dialog_close_normal.png"),
						resourceManager
								.getDrawable("dgc_vip_dialog_close_press.png"));
		closeBtn.setBackgroundDrawable(closeButtonNormalPressBg);
		LayoutParams params = new RelativeLayout.LayoutParams(DeviceUtils.dipToPx(context, 26), DeviceUtils.dipToPx(context, 26));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.rightMargin=DeviceUtils.dipToPx(context, 2);
		params.topMargin=DeviceUtils.dipToPx(context, 2);
		myLayout.addView(closeBtn, params);

		
		WebView webView = createWebView(context);
		LayoutParams imgParams = new LayoutParams(
				LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		imgParams.addRule(RelativeLayout.BELOW,closeButtonId);
		myLayout.addView(webView, imgParams);
		
		List<NoticeContent.Notice> arraylist = plugin.getNoticeContent(true);
		if (arraylist.size() > 0) {
			String html = arraylist.get(0).content;
			Log.i(logTag, html);
			webView.loadData(html, "text/html; charset=UTF-8", "utf-8");
		}
		myLayout.bringChildToFront(closeBtn);
	}
	
	/**
	 * 加载后台服务器返回的公告信息数据
	 */
	private void loadNotices(WebView webView) {
		// Loads the first notice's HTML into the given WebView, or leaves it untouched when there
		// are no notices.
		List<NoticeContent.Notice> arraylist = plugin.getNoticeContent(true);
		if (arraylist.size() > 0) {
			String html = arraylist.get(0).content;
			Log.i(logTag, html);
			webView.loadData(html, "text/html; charset=UTF-8", "utf-8");
		}
	}
	
	/**
	 * Reads the asset page skynet/notice/index.html and inserts content right after "<body>". For
	 * example, content "<p>Hi</p>" turns "<body></body>" into "<body><p>Hi</p></body>". On an
	 * IOException it returns null.
	 */
	private String loadHtmlTemplate(String content) {
		String html = null;
		try {
			InputStream in = context.getAssets().open("skynet/notice/index.html");
			byte[] buffer = new byte[1024];
			int read = in.read(buffer);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
			// read returns -1 at end of stream, which ends the loop after the last partial chunk
			// is written.
			while (read > 0) {
				baos.write(buffer,0,read);
				read = in.read(buffer);
			}
			// Decodes with the platform default charset.
			html = baos.toString();
			// String.replace changes every "<body>" occurrence, not only the first.
			html = html.replace("<body>", "<body>" + content);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.debug(logTag, "html=" + html);
		return html;
	}
	
	private WebView createWebView(Context context)
	{
	    WebView wview = new WebView(context);
	    // Focus lets the page receive key and scroll input inside the dialog.
	    wview.setFocusable(true);                                                       
	    wview.requestFocus(View.FOCUS_DOWN);                                            
	    wview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);         

	    // Scripts in the notice HTML run, and zoom is allowed for the fixed-size panel.
	    wview.getSettings().setJavaScriptEnabled(true);                                 
	    wview.getSettings().setSupportZoom(true);                                        
	    wview.getSettings().setDefaultTextEncodingName("utf-8"); 
		// The client gets this dialog, so page navigation can act on it.
		wview.setWebViewClient(new NoticeWebViewClient(this));
	    return wview;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming Back, together with setCancelable(false), leaves only the close button or a
		// dismiss() call to close the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case closeButtonId:
				// Calls Dialog.dismiss directly, bypassing the override, so the callback below is
				// reported once rather than twice.
				super.dismiss();
				if (pluginHandler != null) {
					pluginHandler.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.OK));
				}
				break;
		}
	}
}
