package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * 政务公开
 */
public class OpenGovernment implements Serializable{
	
	private static final long serialVersionUID = 1706455558099988203L;
	public String  content;	//1	政务公开内容
	/**
	 * releaseTime and govtype are boxed and may be null, and unboxing a null throws.
	 */
	public Long  releaseTime;//	2	发布时间
	public String  title;	//3	资讯标题
	public Integer  govtype;//	4	政务公开资讯类型
	public String  articleSource;//	5	文章来源
	//[可选]
	public String  id;		//6	政务公开id
	public boolean opened;	//7	true已读,false未读
}
