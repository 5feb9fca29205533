/*
 * Turns a redeem code into a purchased product identifier. pay uses a code already present in the
 * params or, when there is none, shows a dialog whose submit listener feeds the typed code back
 * into getRedeemResult. getRedeemResult rejects short codes locally. Otherwise it posts the code
 * with app details to the server behind a blocking progress dialog, and RedeemResponseCallback
 * finishes the flow. The string resources loaded in onInitialize must be ready before pay, because
 * every dialog title, button and toast text is read from them.
 */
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

public class RedeemPlugin extends AbstractPaymentPlugin {
    private static final String LOG_TAG = "Redeem";

    /**
     * Loaded once in onInitialize; RedeemResponseCallback also reads its toast texts from here.
     */
    ResourceLoader resources;
    AlertDialog redeemDialog;

    @Override
    protected void onInitialize(Context context) {
        resources = new ResourceLoader(context);
        resources.addResources("skynet/payment/redeem", "string", new String[]{"values.xml"});
        resources.load();
    }

    @Override
    public void pay(HashMap<String, Object> params, final PluginCallback callback) {
        // A null code, including a missing key, opens the interactive dialog. Any non-null value,
        // even an empty string, goes straight to validation and so fails the length check.
        String redeemCode = (String) params.get("redeemcode");
        if (AppConfig.DEBUG) Log.i(LOG_TAG, "pay  redeen = " + redeemCode);
        if (redeemCode == null) {
            createView(params, callback);
        } else {
            getRedeemResult(params, redeemCode, callback);
        }
    }

    private void createView(HashMap<String, Object> params, final PluginCallback callback) {
        // The caller must put an Activity under "context"; the cast fails for any other type.
        final Activity context = (Activity) params.get("context");

        final EditText codeInput;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(resources.getString("TXT_REDEEM"));

        LinearLayout vContainer = new LinearLayout(context);
        vContainer.setOrientation(LinearLayout.VERTICAL);

        TextView view = new TextView(context);
        view.setText(resources.getString("TXT_INPUT_REDEEM"));
        vContainer.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        codeInput = new EditText(context);
        codeInput.addTextChangedListener(new RedeemCodeWatcher(this));

        vContainer.addView(codeInput, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        builder.setView(vContainer);

        // Submit trims the typed text and passes it to getRedeemResult with the same params and
        // callback, so the dialog path ends exactly like a code given directly.
        builder.setPositiveButton(resources.getString("TXT_SUBMIT"), new RedeemSubmitListener(this, codeInput, params, callback));

        builder.setNegativeButton(resources.getString("TXT_CANCEL"), new RedeemCancelListener(this, callback));
        builder.setOnCancelListener(new RedeemDismissListener(this, callback));

        redeemDialog = builder.create();
        // The positive button only exists once the dialog has been shown, so show must run before
        // getButton, or getButton would return null.
        redeemDialog.show();
        // submit stays disabled until a code has been entered
        redeemDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }

    final void getRedeemResult(HashMap<String, Object> params, String redeemCode, final PluginCallback callback) {
        // Codes shorter than eight characters fail without a network call. For example, a
        // seven-character code gets the failure toast and an ERROR result at once. From the
        // dialog, the length is that of the trimmed text.
        if (redeemCode.length() < 8) {
            makeToast(resources.getString("TIPS_REDEEM_FAILED"));
            callback.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.ERROR));
            return;
        }

        final Activity context = (Activity) params.get("context");
        // The request body carries the code plus the app key, configured game type and SDK version
        // taken from AppContextProvider.
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("app_key", AppContextProvider.getInstance().getAppKey());
        data.put("code", redeemCode);
        data.put("auth_game_type", AppContextProvider.getInstance().getConfigValue("game_type"));
        data.put("cli_ver", AppContextProvider.getInstance().getSdkVersion());
        final ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage(resources.getString("MSG_WAIT_FOR_RESPONSE"));
        // The wait dialog cannot be dismissed by the user. RedeemResponseCallback closes it on
        // both success and error.
        progress.setCancelable(false);

        progress.show();

        // The request runs asynchronously. The caller's result arrives only through
        // RedeemResponseCallback, which also receives the progress dialog to close.
        NetworkHelper.request("POST", "promotioncode/active", data, 1052928, RedeemResult.class, new RedeemResponseCallback(this, progress, callback));

    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
