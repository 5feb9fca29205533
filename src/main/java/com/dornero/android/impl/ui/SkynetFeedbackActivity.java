/*
 * Builds a form in code: a one-line contact field, a content field at least four lines high, a
 * submit button and a status line. Submitting disables the button and hands both texts to
 * GamePlugin.postFeedback, with this activity as the callback. The result enables the button again
 * and then either clears the content and shows feedback_sent, or shows feedback_failed with the
 * result's message.
 */
package com.dornero.android.impl.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornero.android.game.GamePlugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.ResultStatus;
import com.s1.lib.utils.DeviceUtils;

/**
 * 意见反馈页面: a contact and a text, sent through GamePlugin.postFeedback. The result is shown
 * under the button; a sent text is cleared.
 */
public class SkynetFeedbackActivity extends Activity implements View.OnClickListener,
		PluginCallback {

	EditText contact;
	EditText content;
	Button submit;
	TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GamePlugin game = GamePlugin.getInstance();
		setTitle(game.getString("feedback_title"));

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = DeviceUtils.dipToPx(this, 16);
		layout.setPadding(pad, pad, pad, pad);

		contact = new EditText(this);
		contact.setHint(game.getString("feedback_contact"));
		contact.setSingleLine(true);
		layout.addView(contact);

		content = new EditText(this);
		content.setHint(game.getString("feedback_content"));
		content.setMinLines(4);
		layout.addView(content);

		submit = new Button(this);
		submit.setText(game.getString("feedback_submit"));
		submit.setOnClickListener(this);
		layout.addView(submit);

		status = new TextView(this);
		layout.addView(status);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		// The button stays off until the result arrives, so repeated taps don't send the same text
		// twice.
		submit.setEnabled(false);
		GamePlugin.getInstance().postFeedback(contact.getText().toString(),
				content.getText().toString(), this);
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		GamePlugin game = GamePlugin.getInstance();
		submit.setEnabled(true);
		// On success only the content is cleared; the contact stays for the next message.
		if (result.getStatus() == ResultStatus.OK) {
			content.setText("");
			status.setText(game.getString("feedback_sent"));
		} else {
			status.setText(String.format(game.getString("feedback_failed"),
					result.getMessage()));
		}
	}
}
