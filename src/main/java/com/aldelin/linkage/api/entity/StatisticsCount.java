/*
 * Serializable snapshot of platform statistics: user growth and totals, information counts and
 * completion figures, with rates and averages as doubles and the day they refer to as a String.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

public class StatisticsCount implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Counted per day like todayUserAdd, but for the previous day.
     */
    public long yesterdayUserAdd;

    // 今日有效注册用户数
    public long todayUserAdd;

    // 累计用户总数
    public long cumulativeUsers;

    // 人民网平台累计接收信息总数
    public long cumulativeInfos;

    // 今日过程信息新增总数
    public long todayInfoAdd;

    // 今日
    public long todayCompleted;

    // 均值，用户平均介入天数，sum(信息办结时长)/sum(信息数)
    public double avgCompletedDay;

    /**
     * 办结率
     */
    public double completedRate;
    /**
     * 注册转化率
     */
    public double registrationRate;

    // 人均办结率
    public double perCapita;

    // 当前时间=昨天，统计参数= 昨天；否则统计今天
    public String todayDate;

    // 办结分，最近30天办结平均分。缺省值：66(低于500人)
    public double avgCompletedScore;

    // 高分办结率，每日更新：sum(信息办结平均分>85的人数)/总信息办结数，缺省值：50% (低于500人)
    public double completedScoreRate;

}
