/*
 * Event that carries the current user's department number, ranking and point total after an
 * update.
 */
package com.aldelin.linkage.eventbus;

/**
 * 当前用户的排名和积分已更新
 */
public class EventRefreshRank {

    public String departmentNo;
    public int rankingNo;
    public int sumPoints;

}
