package com.dornero.android.activity.v3.bean;

/**
 * 奖品 (a prize of an event, by its identity in the activity's prize_list)
 */
public class PrizesItem {
    /**
     * The identity the page hands back to WishPoolJs.joinEvent to choose a prize.
     */
    public String pz_identity;
}
