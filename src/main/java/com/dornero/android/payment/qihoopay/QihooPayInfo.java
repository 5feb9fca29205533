/*
 * Holds one payment request as strings for the SDK pay screen. QihooPayPlugin.getQihooPay fills it
 * through the public setters, and only once every required value is non-empty. getPayIntent then
 * copies each public getter's value into a Bundle under its own key, such as amount under amount
 * and appOrderId under app_order_id. No setter checks its input, so a value stays null until it is
 * set.
 */
package com.dornero.android.payment.qihoopay;

public final class QihooPayInfo {

    /**
     * Filled from the logged-in user's id after login and sent as qihoo_user_id.
     */
    private String qihooUserId;

    private String sign;

    private String tag;

    private String channel;

    private String[] extras;

    /**
     * 充值额度，单位是分。比如某个档位是6元，则充值填写600
     */
    private String amount;

    /**
     * 汇率
     */
    private String rate;

    /**
     * 游戏名称
     */
    private String appName;
    /**
     * 游戏用户名称
     */
    private String appUserName;
    /**
     * 游戏用户的ID
     */
    private String appUserId;

    /**
     * 商品名称
     */
    private String productName;

    /**
     * 游戏商品ID
     */
    private String productId;

    /**
     * 支付结果通知地址
     */
    private String notifyUri;

    /**
     * The plugin may leave this one null or empty, since getQihooPay copies extraInfo here without
     * checking it.
     */
    private String appExt1;

    /**
     * Filled from the caller's order.id or, when that is empty, from a generated id;
     * onWindowFocusChanged reports the same value back as cpparam.
     */
    private String appOrderId;

    private String[] getExtras() {
        return extras;
    }

    private void setExtras(String[] extras) {
        this.extras = extras;
    }

    public String getQihooUserId() {
        return qihooUserId;
    }

    public void setQihooUserId(String qihooUserId) {
        this.qihooUserId = qihooUserId;
    }

    private String getSign() {
        return sign;
    }

    private void setSign(String sign) {
        this.sign = sign;
    }

    private String getChannel() {
        return channel;
    }

    private void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * A whole number of fen as text: the plugin builds it as Math.round(price * 100), so a price
     * of 19.9 gives 1990.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppUserName() {
        return appUserName;
    }

    public void setAppUserName(String appUserName) {
        this.appUserName = appUserName;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getNotifyUri() {
        return notifyUri;
    }

    public void setNotifyUri(String notifyUri) {
        this.notifyUri = notifyUri;
    }

    private String getTag() {
        return tag;
    }

    private void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The plugin fills this from its shared exchange rate, which falls back to 1 when empty.
     */
    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    /**
     * 由应用自行定义的扩展字段
     * 
     * @return appExt1
     */
    public String getAppExt1() {
        return appExt1;
    }

    /**
     * 由应用自行定义的扩展字段
     * 
     * @param appExt1
     */
    public void setAppExt1(String appExt1) {
        this.appExt1 = appExt1;
    }

    /**
     * 该订单在开发者系统内的订单ID
     * 
     * @return appOrderId
     */
    public String getAppOrderId() {
        return appOrderId;
    }

    /**
     * 该订单在开发者系统内的订单ID
     * 
     * @param appOrderId
     */
    public void setAppOrderId(String appOrderId) {
        this.appOrderId = appOrderId;
    }

}
