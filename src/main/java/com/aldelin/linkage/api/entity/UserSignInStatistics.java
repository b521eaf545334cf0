/*
 * Sign-in statistics for a user, holding today's date as a long and one nested bean per signed-in
 * day; each bean carries only that day's date string.
 */
package com.aldelin.linkage.api.entity;

import java.util.List;

/**
 * 用户签到统计
 */
public class UserSignInStatistics {
	private long todayDate;
	private List<UserSignInStatisticsBean> userSignInStatistics;

	public long getTodayDate() {
		return todayDate;
	}

	public List<UserSignInStatisticsBean> getUserSignInStatistics() {
		return userSignInStatistics;
	}

	/**
	 * 一天的签到
	 */
	public static class UserSignInStatisticsBean {
		private String dateStr; // 签到日期

		public String getDateStr() {
			return dateStr;
		}
	}
}
