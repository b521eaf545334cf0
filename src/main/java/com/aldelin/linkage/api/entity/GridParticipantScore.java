/*
 * Serializable score entry with a title, a double score and a finish date, the date kept as text
 * rather than a timestamp.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * 积分实体类
 */
public class GridParticipantScore implements Serializable {
    private static final long serialVersionUID = 1L;


    /**
     * 积分标题
     */
    public String title ;

    /**
     * 加减分数（1：加分；-1：减分）
     */
    public double score ;

    /**
     * 完成时间：myReporting 网格员采集数据的时间
     */
    public String finishDate ;
}
