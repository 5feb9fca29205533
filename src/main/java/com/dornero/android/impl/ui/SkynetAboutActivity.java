/*
 * Shows one padded text built from the about_content format with four values: the app's label, the
 * configured game_version, the SDK version and the channel id.
 */
package com.dornero.android.impl.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dornero.android.game.GamePlugin;
import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.utils.DeviceUtils;

/**
 * 关于页面: the game's name, its version, the SDK version and the channel, from the settings.
 */
public class SkynetAboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GamePlugin game = GamePlugin.getInstance();
		AppContextProvider acp = AppContextProvider.getInstance();
		setTitle(game.getString("about_title"));

		TextView text = new TextView(this);
		// 16 dp is turned into pixels for this screen's density, so the margin keeps its physical
		// size on screens of different density.
		int pad = DeviceUtils.dipToPx(this, 16);
		text.setPadding(pad, pad, pad, pad);
		text.setText(String.format(game.getString("about_content"),
				getApplicationInfo().loadLabel(getPackageManager()),
				acp.getConfigValue("game_version"), acp.getSdkVersion(),
				acp.getChannelId()));
		setContentView(text);
	}
}
