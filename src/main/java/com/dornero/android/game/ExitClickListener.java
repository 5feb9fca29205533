/*
 * Exit button of the flow prompt: it kills the current process at once, without finishing
 * activities or notifying plugins.
 */
package com.dornero.android.game;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {

	final FlowPromptChecker owner;
	
	ExitClickListener(FlowPromptChecker owner) {
		this.owner = owner;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		// Exit
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
