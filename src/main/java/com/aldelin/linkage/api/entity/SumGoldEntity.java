/*
 * Single int field; an unset total reads as 0.
 */
package com.aldelin.linkage.api.entity;

/**
 * 用户金币总额Entity
 */
public class SumGoldEntity {
    public int sumGolds;
}
