/*
 * Completes a redeem request. Each of its two methods closes the wait dialog, shows a toast,
 * reports a tracking event and sends the caller one plugin result. A response counts as success
 * only when it has promotion type 2 and a product identifier; that identifier becomes the OK
 * result's payload. Any other response, or any server error, ends as ERROR.
 */
package com.dornero.android.payment.redeem;

import android.app.ProgressDialog;
import android.util.Log;

import com.dsstate.track.DsStateAPI;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.RequestListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;

final class RedeemResponseCallback implements RequestListener {
    final RedeemPlugin plugin;
    final ProgressDialog dialog;
    final PluginCallback callback;

    RedeemResponseCallback(RedeemPlugin plugin, ProgressDialog dialog, PluginCallback callback) {
        this.plugin = plugin;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object resultObj) {
        this.dialog.dismiss();
        // The response is expected to be the RedeemResult class that getRedeemResult passed to the
        // request.
        RedeemResult result = (RedeemResult) resultObj;
        if (result != null) {
            if (AppConfig.DEBUG) Log.i("Redeem", "rlt.promotion_type=" + result.promotion_type);
            if (result.product != null) {
                if (AppConfig.DEBUG) Log.i("Redeem", "rlt.product.identifier=" + result.product.identifier);
            }
        }

        // Any missing piece, or a promotion type other than 2, fails the same way as an empty
        // response. For example, type 1 with a valid product still gives ERROR.
        if (result == null || result.promotion_type != 2 || result.product == null || result.product.identifier == null) {
            this.plugin.makeToast(this.plugin.resources.getString("TIPS_REDEEM_FAILED"));
            // Event 160052 is reported on this failure branch and also at the start of onError;
            // 160051 is reported only on success.
            DsStateAPI.onActionReportEvent(160052);
            this.callback.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.ERROR));
        } else {
            this.plugin.makeToast(this.plugin.resources.getString("TIPS_REDEEM_SUCCESS"));
            DsStateAPI.onActionReportEvent(160051);
            this.callback.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.OK, result.product.identifier));
        }

    }

    @Override
    public final void onError(ServerError error) {
        DsStateAPI.onActionReportEvent(160052);
        this.dialog.dismiss();
        String message = null;
        // The listed server error codes each select a specific message, and any other code selects
        // the generic failure text. The chosen text is both shown as a toast and sent as the ERROR
        // result's payload.
        switch (error.err_code) {
            case 3001:
                message = this.plugin.resources.getString("MSG_REDEEM_CODE_NO_EXIST");
                break;
            case 3002:
                message = this.plugin.resources.getString("MSG_NO_GAME_FIT"); //兑换码与游戏不匹配
                break;
            case 3003:
                message = this.plugin.resources.getString("MSG_REDEEM_CODE_OUT_OF_DATE");
                break;
            case 3004:
                message = this.plugin.resources.getString("TIPS_REDEEM_SUCCESS");
                break;
            case 3007:
                message = this.plugin.resources.getString("MSG_REDEEM_FAILED_PRICE_ERROR");
                break;
            default:
                message = this.plugin.resources.getString("MSG_REDEEM_FAILED");
                break;
        }

        this.plugin.makeToast(message);
        this.callback.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.ERROR, message));
    }
}
