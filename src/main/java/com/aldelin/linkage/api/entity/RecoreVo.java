/*
 * Pairs an exchange record with an Android thumbnail image URL for showing one row of the exchange
 * list.
 */
package com.aldelin.linkage.api.entity;

/**
 * 兑换记录及商品缩略图
 */
public class RecoreVo {
	public ExchangeRecord exchangeRecord;
	public String androidThumbnailImgUrl;
}
