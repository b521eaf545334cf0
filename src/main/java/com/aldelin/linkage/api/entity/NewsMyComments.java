package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * A comment or reply on a news item. Most numeric codes here, including commentType and the state
 * fields, are longs, while concernState is an int and isHasRead is a String of 0 or 1.
 */
public class NewsMyComments implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts at 0 (unverified) until set, and 2 marks an official account.
     */
    public long certifiedType = 0;
    //0:未认证 2：官方认证

	/**
	 * 表id
	 */
	public long id;
	/**
	 * 资讯表id
	 */
	public long newsInformationId;
	/**
	 * 评论用户ID
	 */
	public long commentUserId;
	/**
	 * 评论用户昵称
	 */
	public String commentNickName;
	/**
	 * 评论用户头像
	 */
	public String commentHeaderUrl;
	/**
	 * 评论时间
	 */
	public long commentDate;
	/**
	 * 评论类型：0评论，1回复
	 */
	public long commentType;
	/**
	 * 评论内容
	 * */
	public String contentText;
	/**
	 * 向我回复的用户ID
	 */
	public long replyUserId;
	/**
	 * 向我回复的用户昵称
	 */
	public String replyNickName;
	/**
	 * 向我回复的用户头像
	 */
	public String replyHeaderUrl;
	/**
	 * 回复时间
	 */
	public long replyDate;
	/**
	 * 资讯id
	 */
	public long informationId;
	/**
	 * 资讯标题
	 */
	public String infoTitle;
	/**
	 * 资讯图片
	 */
	public String thumbnailUrl;
	/**
     * Describe URL
     */
    public String describeUrl;
    /**
     * Share URL
     */
    public String shareURL;
	/**
	 * 来源类型
	 */
	public long sourceKinds;
	/**
	 * 资讯删除状态
	 */
	public long inforDelState;
	/**
     * 删除状态
     */
    public long delState;
    /**
     * 评论总条数
     */
    public long commentNum;
	/**
    *　是否已读 ：0未读,1已读
    */
    public String isHasRead;	
    /**
     * 关注状态：0未关注，1已关注
     */
    public int concernState; 

}
