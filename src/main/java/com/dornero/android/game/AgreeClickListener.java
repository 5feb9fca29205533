/*
 * Handles the agree button of the flow prompt: it passes the checkbox to the owner's listener,
 * stores the agree flag only when the box is ticked so later checks skip the prompt, then
 * dismisses the dialog.
 */
package com.dornero.android.game;

import android.content.DialogInterface;

import com.s1.lib.utils.PrefsStore;

final class AgreeClickListener implements DialogInterface.OnClickListener {
	
	final FlowPromptChecker owner;
	
	AgreeClickListener(FlowPromptChecker owner) {
		this.owner = owner;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		if (owner.listener != null) {
			owner.listener.onClick(owner.checkBox);
		}

		if (owner.checkBox != null && owner.checkBox.isChecked()) {
			PrefsStore.putBoolean(FlowPromptChecker.AGREE_FLAG_KEY, true);
		}

		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
