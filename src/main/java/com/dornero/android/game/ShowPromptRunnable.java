/*
 * Builds and shows the flow prompt dialog on the UI thread for FlowPromptChecker, which posts it
 * through runOnUiThread. The dialog shows the owner's asset text and a checkbox, with exit and
 * agree buttons wired to ExitClickListener and AgreeClickListener.
 */
package com.dornero.android.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s1.lib.utils.DeviceUtils;

final class ShowPromptRunnable implements Runnable {
	
	final Activity activity;
	final FlowPromptChecker owner;
	
	ShowPromptRunnable(FlowPromptChecker owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle("系统提示")
				.setIcon(android.R.drawable.ic_dialog_info);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);

		// add content
		TextView contentView = new TextView(activity);
		// The density is truncated to an int before scaling, so a density of 2.0 gives 10 px side
		// padding and 1.5 gives 5 px.
		int dp = (int) DeviceUtils.getDensity(activity);
		contentView.setPadding(dp * 5, 0, dp * 5, 0);
		contentView.setText(owner.content);
		layout.addView(contentView);

		// add check box
		owner.checkBox = new CheckBox(activity);
		owner.checkBox.setText("不再显示提醒");
		owner.checkBox.setOnCheckedChangeListener(new CheckChangeListener(owner));
		layout.addView(owner.checkBox);

		builder.setView(layout);
		
		// setCancelable(false) leaves only the two buttons to close the dialog, so the user must
		// either exit or agree.
		builder.setPositiveButton("退出", new ExitClickListener(owner))
		.setNegativeButton("同意", new AgreeClickListener(owner))
		.setCancelable(false)
		.show();
	}
}
