/*
 * Serializable topic record with content, location, counters, state flags, label and author
 * details, mostly as primitive longs that read 0 when unset.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

//话题
public class Topic implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public String title;
    public long infoType;

    public String departmentNo;

    public long state;

    public long publishDate;

    public long views;

    public long concernNum;

    public long praiseNum;

    public long publishUserId;

    public long commentNum;

    // 是否公开
    public long showState;

    public String address;

    public String contentText;

    public long issueId;

    public long orgId;

    /**
     * This coordinate pair and the x and y pair are all Strings, not numbers, so any parsing is
     * left to the code that reads them.
     */
    public String baiduX;

    public String baiduY;
    public long score;

    public String x;

    public String y;

    public String officialReply;

    public String mobile;

    public int delState;

    //话题标签
    public long themeContentId;

    //话题标签名称
    public String themeContentName;

    /**
     * A String, unlike the other state fields, which are numeric.
     */
    public String topState;

    /**
     * 用户昵称
     */
    public String nickName;

}
