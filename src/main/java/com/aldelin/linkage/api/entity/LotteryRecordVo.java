/*
 * Pairs one prize record with the activity image URL so both can be passed around together.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

public class LotteryRecordVo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**中奖记录*/
    public LotteryRecord lotteryRecord;
    /**活动图片*/
    public String androidImgUrl;
}
