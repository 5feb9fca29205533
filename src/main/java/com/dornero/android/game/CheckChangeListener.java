/*
 * Checkbox listener for the flow prompt. AgreeClickListener reads isChecked() only when agree is
 * clicked, so no work is done on each toggle.
 */
package com.dornero.android.game;

import android.widget.CompoundButton;

final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	
	final FlowPromptChecker owner;
	
	CheckChangeListener(FlowPromptChecker owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {

	}

}
