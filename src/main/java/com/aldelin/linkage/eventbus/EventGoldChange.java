/*
 * gold starts at Integer.MIN_VALUE rather than zero, while exchangeGold starts at zero.
 */
package com.aldelin.linkage.eventbus;

public class EventGoldChange {

    public int gold = Integer.MIN_VALUE;
    public int exchangeGold;

}
