/*
 * Shows the guide_content string, padded by 16 dp, under the guide_title title.
 */
package com.dornero.android.impl.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dornero.android.game.GamePlugin;
import com.s1.lib.utils.DeviceUtils;

/**
 * 帮助页面: the guide text of the game strings, scrollable.
 */
public class SkynetGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GamePlugin game = GamePlugin.getInstance();
		setTitle(game.getString("guide_title"));

		TextView text = new TextView(this);
		int pad = DeviceUtils.dipToPx(this, 16);
		text.setPadding(pad, pad, pad, pad);
		text.setText(game.getString("guide_content"));
		// The ScrollView lets a guide longer than the screen be scrolled; it takes a single child,
		// here the text.
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
