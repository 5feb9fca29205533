package com.dornero.android.payment.redeem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.internal.NetworkHelper;
import com.s1.lib.internal.ResourceLoader;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.interfaces.AbstractPaymentPlugin;

import java.util.HashMap;

/**
 * Payment plugin that redeems a promotion code, either given directly in params under "redeemcode"
 * or typed into a dialog, by posting it to the server.
 */
public class RedeemPlugin extends AbstractPaymentPlugin {
    private static final String LOG_TAG = "Redeem";

    ResourceLoader resources;
    AlertDialog redeemDialog;

    @Override
    protected void onInitialize(Context context) {
        // Strings for every dialog, toast and message in this plugin come from this loader, so it
        // must be loaded before pay is called.
        resources = new ResourceLoader(context);
        resources.addResources("skynet/payment/redeem", "string", new String[]{"values.xml"});
        resources.load();
    }

    @Override
    public void pay(HashMap<String, Object> params, final PluginCallback callback) {
        String redeen = (String) params.get("redeemcode");
        if ((AppConfig.DEBUG)) Log.i(LOG_TAG, "pay  redeen = " + redeen);
        // With no code supplied the user is asked for one; the dialog's submit button then calls
        // getRedeemResult itself.
        if (redeen == null) {
            createView(params, callback);
        } else {
            getRedeemResult(params, redeen, callback);
        }
    }

    private void createView(HashMap<String, Object> params, final PluginCallback callback) {
        // Params must carry an Activity under "context"; a plain Context would fail this cast and
        // the dialog needs an Activity anyway.
        final Activity context = (Activity) params.get("context");

        final EditText textView;

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(resources.getString("TXT_REDEEM"));

        LinearLayout vContainer = new LinearLayout(context);
        vContainer.setOrientation(LinearLayout.VERTICAL);

        TextView view = new TextView(context);
        view.setText(resources.getString("TXT_INPUT_REDEEM"));
        vContainer.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        textView = new EditText(context);
        // The watcher is what re-enables the submit button that is disabled after show below.
        textView.addTextChangedListener(new RedeemCodeWatcher(this));

        vContainer.addView(textView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setView(vContainer);

        dialog.setPositiveButton(resources.getString("TXT_SUBMIT"), new RedeemSubmitListener(this, textView, params, callback));

        dialog.setNegativeButton(resources.getString("TXT_CANCEL"), new RedeemCancelListener(this, callback));
        // Back-press or outside-touch cancel reports CANCEL the same way as the cancel button, so
        // the caller always hears back.
        dialog.setOnCancelListener(new RedeemDismissListener(this, callback));

        redeemDialog = dialog.create();
        // getButton returns the button only after the dialog is shown, so show must come first.
        redeemDialog.show();
        // submit stays disabled until a code has been entered
        redeemDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Every path ends in exactly one callback result: ERROR for a short code here, otherwise
     * whatever RedeemResponseCallback reports.
     */
    final void getRedeemResult(HashMap<String, Object> params, String redeen, final PluginCallback callback) {
        // Codes under 8 characters are rejected locally without a network call; an empty code from
        // the dialog lands here too.
        if (redeen.length() < 8) {
            makeToast(resources.getString("TIPS_REDEEM_FAILED"));
            callback.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.ERROR));
            return;
        }

        final Activity context = (Activity) params.get("context");
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("app_key", AppContextProvider.getInstance().getAppKey());
        data.put("code", redeen);
        data.put("auth_game_type", AppContextProvider.getInstance().getConfigValue("game_type"));
        data.put("cli_ver", AppContextProvider.getInstance().getSdkVersion());
        final ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage(resources.getString("MSG_WAIT_FOR_RESPONSE"));
        // Not cancelable, so the wait can only end through the response callback, which dismisses
        // it on both success and failure.
        progress.setCancelable(false);

        progress.show();

        NetworkHelper.request("POST", "promotioncode/active", data, 1052928, RedeemResult.class, new RedeemResponseCallback(this, progress, callback));

    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
