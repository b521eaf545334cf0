/*
 * Public fields holding one points-mall activity prompt: its activity number, page display type
 * and remaining balances.
 */
package com.aldelin.linkage.api.entity;

/**
 * 积分商城活动提示
 */
public class ActivePromptEntity {
	public String activityNo;
	public int pageShowType;
	public int balanceShow;
	public int goodsBalance; // 商品余量
	public int exchangeBalance; // 可兑换余量
}
