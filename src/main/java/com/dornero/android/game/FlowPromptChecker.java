/*
 * Shows a one-time notice before play continues. checkAndShow reads the notice text from an asset
 * and the stored agree flag. When the user has not agreed before, it posts ShowPromptRunnable to
 * the UI thread; otherwise it calls the listener straight away with a null view. The dialog's
 * click listeners reach back into the package-visible fields content, checkBox and listener, so
 * those fields hold the state shared with them.
 */
package com.dornero.android.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s1.lib.utils.DeviceUtils;
import com.s1.lib.util.Logger;
import com.s1.lib.utils.PrefsStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FlowPromptChecker {

	private static final String TAG = "FlowPromptChecker";
	/**
	 * PrefsStore key; AgreeClickListener sets it to true and startCheck reads it to decide whether
	 * to show the prompt.
	 */
	static final String AGREE_FLAG_KEY = "flow_prompt_agree_flag";

	String content;
	/**
	 * Set when the dialog is built; it stays null until then, which is why AgreeClickListener
	 * checks it before reading isChecked().
	 */
	CheckBox checkBox;
	/**
	 * Called with the checkbox after agree is clicked, or with null when the prompt is skipped.
	 */
	View.OnClickListener listener;
	private Context context;

	private void startCheck(Activity activity) {
		// The context must be set before readAssetText, which opens the asset through
		// context.getAssets().
		this.context = activity.getApplicationContext();
		this.content = readAssetText("skynet/flow_prompt_content.dat");
		final boolean hasAgreed = PrefsStore.getBoolean(AGREE_FLAG_KEY);
		Logger.debug(TAG, "flow_prompt_agree_flag: "
				+ hasAgreed);
		Logger.debug(TAG, "flow_prompt_content.dat: " + this.content);
		if (!hasAgreed) {
			if (activity != null) {
				// The dialog has to be built on the UI thread, so it is posted there rather than
				// built on the calling thread.
				activity.runOnUiThread(new ShowPromptRunnable(this, activity));
			}
		} else if (listener != null) {
			// callback
			listener.onClick(null);
		}
	}

	public final void checkAndShow(Activity activity, View.OnClickListener listener) {
		// PrefsStore is initialized here, before startCheck reads the agree flag from it.
		PrefsStore.init(activity);
		this.listener = listener;
		startCheck(activity);
	}

	private void showPromptDialog(Context ctx) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setTitle("系统提示").setIcon(
				android.R.drawable.ic_dialog_info);
		LinearLayout layout = new LinearLayout(ctx);
		layout.setOrientation(LinearLayout.VERTICAL);

		// add content
		TextView contentView = new TextView(ctx);
		// Padding is about five density units, truncated to whole pixels: a density of 2.0 gives
		// 10 px per side, and 1.5 truncates to 1, giving 5 px.
		int dp = (int) DeviceUtils.getDensity(ctx);
		contentView.setPadding(dp * 5, 0, dp * 5, 0);
		contentView.setText(content);
		layout.addView(contentView);

		// add check box
		checkBox = new CheckBox(ctx);
		checkBox.setText("不再显示提醒");
		checkBox.setOnCheckedChangeListener(new CheckChangeListener(this));
		layout.addView(checkBox);

		builder.setView(layout);

		builder.setPositiveButton("退出", new ExitClickListener(this))
				.setNegativeButton("同意", new AgreeClickListener(this))
				.setCancelable(false).show();
	}

	@SuppressWarnings("unused")
	private View createPromptView(Context ctx) {
		LinearLayout layout = new LinearLayout(ctx);
		layout.setOrientation(LinearLayout.VERTICAL);

		// add content
		TextView contentView = new TextView(ctx);
		int dp = (int) DeviceUtils.getDensity(ctx);
		contentView.setPadding(dp * 5, 0, dp * 5, 0);
		contentView.setText(content);
		layout.addView(contentView);

		// add check box
		checkBox = new CheckBox(ctx);
		checkBox.setText("不再显示提醒");
		checkBox.setOnCheckedChangeListener(new CheckChangeListener(this));
		layout.addView(checkBox);

		return layout;
	}

	/**
	 * Returns an empty string for an empty name or any IOException, so the prompt shows blank text
	 * instead of failing. Reads in 1024-byte chunks until read returns -1 and decodes with the
	 * platform default charset.
	 */
	private String readAssetText(String name) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}

		InputStream in = null;
		ByteArrayOutputStream out = null;
		try {
			AssetManager am = context.getAssets();
			in = am.open(name);

			byte[] tmp = new byte[1024];
			int len = in.read(tmp);

			out = new ByteArrayOutputStream(1024);
			while (len > 0) {
				out.write(tmp, 0, len);
				len = in.read(tmp);
			}
			return out.toString();
		} catch (IOException e) {
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {}
			}
		}
	}

}
