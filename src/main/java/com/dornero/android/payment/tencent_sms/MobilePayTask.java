/*
 * Runs a CM SMS payment from the plugin's handler after perform has ruled out the SIM_TELECOM and
 * SIM_UNICOM paths. Which billing SDK onInitialize detected decides the path. The task reads the
 * matching goods and point IDs from the params into shared plugin fields, selects game base 12 or
 * 11, requires every field to be present and the price to be positive, then starts the MM or HE
 * payment entry. Results come back through the callback that onCreate registered for that type.
 * When carrierType is still -1, run does nothing.
 */
package com.dornero.android.payment.tencent_sms;

import android.text.TextUtils;

import com.s1.lib.util.Logger;

import java.util.HashMap;

final class MobilePayTask implements Runnable {
    final TencentSmsPlugin plugin;
    final HashMap params;
    final String cmCode;
    final String offerId;
    final String channelId;
    final String gameId;
    final String gameName;
    final String goodsName;
    final int price;
    final boolean isRepeat;


    MobilePayTask(TencentSmsPlugin plugin, HashMap params, String cmCode, String offerId, String channelId,
            String gameId, String gameName, String goodsName, int price, boolean isRepeat) {
        this.plugin = plugin;
        this.params = params;
        this.cmCode = cmCode;
        this.offerId = offerId;
        this.channelId = channelId;
        this.gameId = gameId;
        this.gameName = gameName;
        this.goodsName = goodsName;
        this.price = price;
        this.isRepeat = isRepeat;
    }

    @Override
    public final void run() {
        if (this.plugin.carrierType == TencentSmsPlugin.TYPE_CM_MM) {
            // These IDs are written onto the plugin rather than kept locally, so they overwrite
            // whatever an earlier payment stored there.
            this.plugin.goodsId = (String) params.get("cm_goods_Id");
            // cm_point_Id must be a numeric string. parseInt throws for a missing or non-numeric
            // value, and this happens inside run after perform has returned, so perform's catch
            // does not cover it.
            this.plugin.pointId = Integer.parseInt((String) params.get("cm_point_Id"));
            Logger.debug("TencentSmsPlugin", "tencent cmmm pay");

            this.plugin.unipayApi.setMobileGameBase(12);
            Logger.debug("TencentSmsPlugin", cmCode + "," + offerId + "," + channelId + "," + gameId
                    + "," + gameName + "," + plugin.goodsId + "," + goodsName
                    + "," + plugin.pointId + "," + price);
            // An empty field, a point ID of zero or less, or a non-positive price returns without
            // starting a payment and without sending the caller any result.
            if (TextUtils.isEmpty(cmCode) || TextUtils.isEmpty(offerId) || TextUtils.isEmpty(channelId)
                    || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameName) || TextUtils.isEmpty(plugin.goodsId)
                    || TextUtils.isEmpty(goodsName) || plugin.pointId <= 0 || price <= 0) {
                return;
            }
            plugin.unipayApi.smsMobileMMPayEntry(this.cmCode, "test", this.offerId,
                    this.channelId, this.gameId, this.gameName, this.plugin.goodsId, this.goodsName,
                    this.plugin.pointId, String.valueOf(this.price));
        }
        // This is a separate if rather than an else, but carrierType holds a single value, so at
        // most one of the two branches runs.
        if (this.plugin.carrierType == TencentSmsPlugin.TYPE_CM_GAME) {
            this.plugin.cmccGoodsId = (String) params.get("cmcc_goods_Id");
            this.plugin.cmccPointId = (String) params.get("cmcc_point_Id");

            Logger.debug("TencentSmsPlugin", "tencent cmcc pay");
            Logger.debug("TencentSmsPlugin", "isRepeat = "+isRepeat +
                    "\n\r cmccPointId = " + plugin.cmccPointId +
                    "\n\r offerId = " + offerId +
                   	"\n\r channelId = " + channelId +
                   	"\n\r gameId = "+ gameId +
                   	"\n\r gameName = " + gameName +
                   	"\n\r cmccGoodsId = " + plugin.cmccGoodsId +
                   	"\n\r goodsName = " + goodsName +
                   	"\n\r price = " + price);

            this.plugin.unipayApi.setMobileGameBase(11);
            // Any empty field or non-positive price aborts, again with no result sent.
            if (TextUtils.isEmpty(plugin.cmccPointId) || TextUtils.isEmpty(offerId) || TextUtils.isEmpty(channelId)
                    || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameName) || TextUtils.isEmpty(plugin.cmccGoodsId)
                    || TextUtils.isEmpty(goodsName) || price <= 0) {
                return;

            } else {
                // The price string is the whole-unit int computed in perform; for example, a 6.99
                // price arrives here as "6".
                plugin.unipayApi.smsMobileHEPayEntry(0, true, isRepeat, plugin.cmccPointId, null, offerId,
                        channelId, gameId, gameName, plugin.cmccGoodsId, goodsName, String.valueOf(price));
            }

        }
    }
}
