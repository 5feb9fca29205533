/*
 * Starts a SIM_UNICOM SMS payment when perform's delayed post runs. It registers a new
 * UnicomPayCallback, selects game base 1 and calls smsPayEntry.
 */
package com.dornero.android.payment.tencent_sms;

final class UnicomPayTask implements Runnable {
    final TencentSmsPlugin plugin;
    final String offerId;
    final String channelId;
    final String gameId;
    final String gameName;
    final String goodsName;
    final int price;

    UnicomPayTask(TencentSmsPlugin plugin, String offerId, String channelId, String gameId, String gameName, String goodsName, int price) {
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
        this.plugin.unipayApi.setCallBack(new UnicomPayCallback(this));
        this.plugin.unipayApi.setUnicomGameBase(1);
        // goodsId and pointId come from cu_goods_Id and cu_point_Id, which perform set just before
        // posting, so a second pay call within the 100 ms delay replaces them.
        this.plugin.unipayApi.smsPayEntry(this.offerId, this.channelId, this.gameId, this.gameName, this.plugin.goodsId, this.goodsName,
                this.plugin.pointId, String.valueOf(this.price));
    }
}
