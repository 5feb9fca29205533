package com.dornero.android.payment.redeem;

/**
 * The "result" of the promotioncode/active reply: the promotion type and the product it grants.
 */
final class RedeemResult {
    int promotion_type;
    Product product;

    /**
     * The granted product. Only its identifier is kept.
     */
    static final class Product {
        String identifier;
    }
}
