package com.dornero.android.activity.v3.bean;

/**
 * QQ用户 (read from the "TencentSession" that the QQ sign-in reports)
 */
public class TencentUser {
    public String openid;
    public String access_token;
    public String pf;
}
