/*
 * Evaluation of a dispute mediation, linked by its id, with a user id, an int star value, text and
 * a user name.
 */
package com.aldelin.linkage.api.entity;

/**
 * 评价对象
 */

public class EvaluateDispute extends NewBaseDomain {
    private static final long serialVersionUID = 1L;

    public String disputeMediationId;//纠纷的话题id
    public Long userId;    //点赞用户
    public int  star;   //心情
    public String  content;   //点赞文字内容

    public String name;   //用户名
}
