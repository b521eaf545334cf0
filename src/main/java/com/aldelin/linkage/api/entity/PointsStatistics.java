/*
 * Holds a user's total points within a department, and can check whether the record belongs to a
 * given user and department.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * PointsStatistics 积分统计
 */
public class PointsStatistics implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * ID
     */
    public int id;
    /**
     * 用户id
     */
    public int userId;
    /**
     * 部门编码
     */
    public String departmentNo;
    /**
     * 积分总计
     */
    public int sumPoints;
    /**
     * 用户名称
     */
    public String userName;
    /**
     * 最后更新时间
     */
    public long lastUpdateTime;


    /**
     * True only when both match. userId widens to long for the comparison. A null departmentNo
     * throws NullPointerException, while a null departNo simply gives false.
     */
    public boolean isRight(String departNo, long mUserId) {

        return (userId == mUserId) && (departmentNo.equals(departNo));

    }

}
