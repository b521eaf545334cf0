/*
 * One change in gold balance: its time, direction (-1 subtract, 1 add), amount and organisation.
 */
package com.aldelin.linkage.api.entity;

/**
 * 福币变化记录
 */
public class GoldRecord {
    public long createDate;
    public int  operationType;//-1：减 1：加
    public int  payments;
    public String orgName;
}
