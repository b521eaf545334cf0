package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * 活动实体
 * id : 活动id
 * title : 活动标题
 * contentText : 活动正文
 * androidImgUrl : 活动图片地址
 * androidImgWidth : 活动图片的宽度
 * androidImgHeight : 活动图片的高度
 * activeStartTime : 活动开始时间
 * activeEndtTime : 活动结束时间
 * jumpType : 跳转类型，见常量STATE_DETAIL、STATE_LOTTERY
 * lotteryAllocationId : 抽奖ID
 */
public class ActiveScoreEntity implements Serializable {

	private static final long serialVersionUID = 1L;


	public long id ;
	public String title;
	public String contentText;
	public String androidImgUrl;
	public int androidImgWidth;
	public int androidImgHeight;
	public String activeStartTime;
	public String activeEndtTime;
	/**
	 * An unset jumpType is 0, which equals STATE_DETAIL, so an entity without a jump type opens
	 * the detail page.
	 */
	public int jumpType;
	/**
	 * The lottery ID goes with jumpType STATE_LOTTERY.
	 */
	public long lotteryAllocationId;

	public static final int STATE_DETAIL = 0;//跳转类型-详情
	public static final int STATE_LOTTERY = 1;//跳转类型-抽奖
}
