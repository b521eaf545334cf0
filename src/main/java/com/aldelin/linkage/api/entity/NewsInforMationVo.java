package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * isHasRead is a String holding 0 or 1, while concernState is an int.
 */
public class NewsInforMationVo implements Serializable{

	 private static final long serialVersionUID = 1L;
	 // 资讯实体
	 public NewsInforMation newsInformation;
	 // Share URL
	 public String shareURL;			
	 // Describe URL
	 public String describeUrl;			
	 // 是否已读 ：0未读,1已读
	 public String isHasRead;				
	 // 关注状态：0未关注，1已关注
	 public int concernState;			

}
