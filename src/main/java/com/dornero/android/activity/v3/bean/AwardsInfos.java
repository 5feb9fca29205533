package com.dornero.android.activity.v3.bean;

import java.util.List;

/**
 * 参与活动结果 (the "result" of nobel/join_event)
 */
public class AwardsInfos {
    /** Wishes left to the user after the join. */
    public int left_num;
    public String msg;
    public int allow_unlimit_free;
    public List<PrizesItem> prizes;

    /** The number of prizes. */
    public int getCount() {
        // A reply without prizes counts as 0 instead of failing on null.
        return prizes == null ? 0 : prizes.size();
    }
}
