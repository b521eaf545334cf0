package com.aldelin.linkage.api.entity;

/**
 * 签到所得积分
 */
public class SignScore {
	public int dailyScore; // 每日签到积分
	public int bonusScore; // 额外奖励积分
}
