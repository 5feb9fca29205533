package com.dornero.android.weixin;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.s1.lib.internal.NetworkHelper;
import com.s1.lib.internal.ResourceLoader;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;

/**
 * The share chooser of the deprecated sendWeixinMessage(callback): the moments or a friend. The
 * choice is shared through sendSnsWeixinMessage off the main thread, since that asks the server
 * for the template synchronously; its result reaches the callback on the main thread.
 */
final class ShareDialog extends Dialog implements View.OnClickListener {

    final WeixinPlugin plugin;
    final PluginCallback callback;

    ShareDialog(WeixinPlugin plugin, Activity activity, ResourceLoader resources, PluginCallback callback) {
        super(activity);
        this.plugin = plugin;
        this.callback = callback;
        setTitle(resources.getString("weixin_share_title"));
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(button(activity, resources.getString("weixin_share_timeline"), WeixinPlugin.ShareConstants.SHARE_TYPE_TIMELINE));
        layout.addView(button(activity, resources.getString("weixin_share_friend"), WeixinPlugin.ShareConstants.SHARE_TYPE_SESSION));
        setContentView(layout);
    }

    private Button button(Activity activity, String text, int type) {
        Button button = new Button(activity);
        button.setText(text);
        // The share type rides on the tag. onClick casts it back to Integer, so it must stay
        // boxed.
        button.setTag(type);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View view) {
        // Dismissed first, so the chooser closes before the share request runs.
        dismiss();
        // Read on the main thread, before the background task starts.
        final int type = (Integer) view.getTag();
        NetworkHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                plugin.sendSnsWeixinMessage(new PluginCallback() {
                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        // notifyCallback moves the result to the main thread for the caller.
                        plugin.notifyCallback(callback, result);
                    }
                }, type);
            }
        });
    }
}
