/*
 * Holds one entry in the user's message list: sender, content, read flag, the related
 * information's id and title, and that information's type and states. The MESSAGE_TYPE_ string
 * constants give the values compared with messageType. The COMMENT_TYPE_ ints 0, 1 and 9 give the
 * values for commentType.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * 我的消息类
 *
 */
public class MessageBean implements Serializable {
    //0评论
    public static int COMMENT_TYPE_COMMENT = 0;
    //1回复
    public static int COMMENT_TYPE_REPLY = 1;
    //9反馈
    public static int COMMENT_TYPE_FEEDBACK = 9;
    //平台消息
    public static String MESSAGE_TYPE_ORG = "completed";
    //评论消息
    public static String MESSAGE_TYPE_COMMENT = "replyComment";
    //系统消息
    public static String MESSAGE_TYPE_SYSTEM = "systemMessage";

    /**
     * serialVersionUID:序列化版本ID
     */
    private static final long serialVersionUID = 1L;
    /**
     * id
     */
    public long id;
    /**
     * 信息id
     **/
    public long informationId;
    /**
     * 用户id
     **/
    public long userId;
    /**
     * 昵称
     */
    public String nickName;
    /**
     * 内容
     */
    public String content;
    /**
     * 头像url
     */
    public String headerUrl;
    /**
     * 红点(区分是否已读)
     */
    public int isRead;
    /**
     * 消息类型（区分点击消息跳转）
     */
    public String messageType;
    /**
     * 评论类型：0评论，1回复，9反馈
     */
    public int commentType;
    /**
     * 信息标题
     */
    public String infoContent;
    /**
     * 创建时间
     */
    public long createDate;
    /**
     * 资讯类型
     */
    public int infoType;
    /**
     * 资讯状态
     */
    public int infoState;
    /**
     * 资讯删除状态
     */
    public int inforDelState;

    /**
     * An int here, while NewsMyComments and PriseUser declare certifiedType as long.
     */
    public int certifiedType;//0:未认证 2：官方认证
}
