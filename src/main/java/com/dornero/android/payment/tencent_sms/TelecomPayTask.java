/*
 * Starts a SIM_TELECOM SMS payment when perform's delayed post runs. It registers a new
 * TelecomPayCallback, selects game base 20 and calls smsPayEntry.
 */
package com.dornero.android.payment.tencent_sms;

final class TelecomPayTask implements Runnable {
    final TencentSmsPlugin plugin;
    final String offerId;
    final String channelId;
    final String gameId;
    final String gameName;
    final String goodsName;
    final int price;

    TelecomPayTask(TencentSmsPlugin plugin, String offerId, String channelId, String gameId, String gameName, String goodsName, int price) {
        this.plugin = plugin;
        this.offerId = offerId;
        this.channelId = channelId;
        this.gameId = gameId;
        this.gameName = gameName;
        this.goodsName = goodsName;
        this.price = price;
    }

    @Override
    public final void run() {
        // The callback must be registered before smsPayEntry so that the SDK's result reaches this
        // payment's mapping.
        this.plugin.unipayApi.setCallBack(new TelecomPayCallback(this));
        this.plugin.unipayApi.setTelecomGameBase(20);
        // goodsId and pointId come from ct_goods_Id and ct_point_Id, which perform set just before
        // posting, so a second pay call within the 100 ms delay replaces them.
        this.plugin.unipayApi.smsPayEntry(this.offerId, this.channelId, this.gameId, this.gameName, this.plugin.goodsId, this.goodsName,
                this.plugin.pointId, String.valueOf(this.price));
    }
}
