package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the fields. homePageShow, noticeType
 * and closeState are longs, while the image width and height are ints.
 */
public class NoticeVo implements Serializable {
    // ID
    public long id;
    // 提醒文字
    public String noticeReminderText;
    // 公告标题
    public String title;
    // 公告头图URL
    public String androidImgUrl;
    // 公告内容
    public String contentText;
    // ListView 展示内容
    public String listContentText;
    // 公告发布时间
    public long publishDate;
    // 公告分享URL
    public String shareUrl;
    // 限定部门
    public String departmentNo;
    // 是否在首页显示
    public long homePageShow;
    // 公告类型
    public long noticeType;
    // 关闭状态
    public long closeState;
    // 用户名称
    public String userName;
    // 机构名称
    public String orgName;
    // 图片宽
    public int androidImgWidth;
    // 图片高
    public int androidImgHeight;
}
