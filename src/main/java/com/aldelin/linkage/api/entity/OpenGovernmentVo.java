/*
 * Pairs an open-government article with the URL of its detail page.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

public class OpenGovernmentVo implements Serializable {
	private static final long serialVersionUID = 1L;
	public OpenGovernment  openGovernment;//公开政务资讯实体类
	public String  detailUrl;			//文章详情页url
}
