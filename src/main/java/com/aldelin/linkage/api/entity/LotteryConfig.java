/*
 * Carries a lottery activity's settings: its image and pixel size, activity number, total points,
 * details and each user's daily draw limit.
 */
package com.aldelin.linkage.api.entity;

public class LotteryConfig {

    public String androidImgUrl;
    /**
     * 活动图片宽度
     */
    public int androidImgWidth;
    /**
     * 活动图片高度
     */
    public int androidImgHeight;
    /**
     * 抽奖活动编号
     */
    public String lotteryActivityNo;
    /**
     * 活动中奖总积分
     */
    public int lotteryPoints;
    /**
     * 活动详情
     */
    public String activityDetails;
    /**
     * 用户每日参与抽奖次数
     */
    public int userLotteryDayNumber;

}
