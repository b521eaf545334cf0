/*
 * Pairs a gold amount to spend with the points it converts into.
 */
package com.aldelin.linkage.api.entity;

public class ConvertibleGold {
    /**
     * 需要使用的福币
     */
    public int golds;

    /**
     * 能兑换到的福分
     */
    public int points;
}
