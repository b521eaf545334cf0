/*
 * Serializable ranking row for one userId with its rankingNo, PointsStatistics and profile
 * details; page and rows travel in the same object for paging.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

public class Rank implements Serializable {

    private static final long serialVersionUID = 1L;

    public long userId;
    public long lastUpdateTime;
    public int rankingNo;
    public int hasExchange;
    public int page;
    public int rows;
    public String orgName;

    public PointsStatistics pointsStatistics;
    public String userHeaderUrl;

    public int certifiedType;
}
