package com.dornero.android.activity.v3.bean;

import java.util.List;

/**
 * 用户活动信息 (the "result" of nobel/user_event_info)
 */
public class ActivityInfos {
    /** Wishes left to the user. */
    public int left_num;
    public String msg;
    public int allow_unlimit_free;
    public List<PrizesItem> prizes;

    /**
     * Returns the list as held, so null when the reply carried no prizes.
     */
    public List<PrizesItem> getPrizeList() {
        return prizes;
    }
}
